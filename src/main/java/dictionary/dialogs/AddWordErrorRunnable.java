/*
 * Runs on the UI thread after a failed word add and shows the shared dictionary error dialog.
 */
package dictionary.dialogs;

class AddWordErrorRunnable implements Runnable {

    private final UpdateWordTask task;

    AddWordErrorRunnable(UpdateWordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DictionaryErrorDialog.showError(task.clickListener.activity);
    }
}
