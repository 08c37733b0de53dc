/*
 * Posted to the UI thread when removing or hiding a word fails; shows the dictionary error dialog.
 */
package dictionary.dialogs;

class RemoveWordErrorRunnable implements Runnable {

    private final RemoveWordTask task;

    RemoveWordErrorRunnable(RemoveWordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DictionaryErrorDialog.showError(task.clickListener.activity);
    }
}
