/*
 * Posted to the UI thread after a hidden word is shown again, handing the updated entry to the
 * listener; RestoreWordTask posts it only when that listener is non-null.
 */
package dictionary.dialogs;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;

class RestoreWordSuccessRunnable implements Runnable {

    private final RestoreWordTask task;
    private final DictionaryWordData data;

    RestoreWordSuccessRunnable(RestoreWordTask task, DictionaryWordData data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        task.clickListener.listener.onWordChanged(data);
    }
}
