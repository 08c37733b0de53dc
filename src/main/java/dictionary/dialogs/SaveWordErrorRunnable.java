/*
 * Posted to the UI thread when saving an edited word fails; shows the dictionary error dialog.
 */
package dictionary.dialogs;

class SaveWordErrorRunnable implements Runnable {

    private final UpdateWordTask task;

    SaveWordErrorRunnable(UpdateWordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DictionaryErrorDialog.showError(task.clickListener.activity);
    }
}
