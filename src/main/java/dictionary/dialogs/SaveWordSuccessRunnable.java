/*
 * Posted to the UI thread after an edit is saved. It passes the new entry to the listener, which
 * UpdateWordTask has already checked is non-null.
 */
package dictionary.dialogs;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;

class SaveWordSuccessRunnable implements Runnable {

    private final UpdateWordTask task;
    private final DictionaryWordData data;

    SaveWordSuccessRunnable(UpdateWordTask task, DictionaryWordData data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        task.clickListener.listener.onWordChanged(data);
    }
}
