/*
 * Posted to the UI thread when saving a hidden word as visible fails; shows the dictionary error
 * dialog.
 */
package dictionary.dialogs;

class RestoreWordErrorRunnable implements Runnable {

    private final RestoreWordTask task;

    RestoreWordErrorRunnable(RestoreWordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DictionaryErrorDialog.showError(task.clickListener.activity);
    }
}
