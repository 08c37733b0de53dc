package dictionary.dialogs;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.DictionaryDatabase;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

/**
 * Background work that restores a hidden word.
 */
class RestoreWordTask implements Runnable {

    final RestoreWordClickListener clickListener;

    RestoreWordTask(RestoreWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Storing the record as not hidden shows the word again and keeps an edited hint or type
        boolean restoreSuccessful = DictionaryDatabase.saveWord(clickListener.activity, clickListener.word, clickListener.hint, clickListener.isCommon, false);
        if (restoreSuccessful) {
            // Memory is updated only after the database write succeeds, and the removed flag is
            // cleared.
            DictionaryWordData word = GameDictionary.putWord(clickListener.word, clickListener.hint, clickListener.isCommon, false);
            LevelsManagerV2.onWordAdded(clickListener.activity, word);

            // The success callback is skipped when there is no listener, but a failure always
            // shows the error dialog.
            if (clickListener.listener != null) {

                clickListener.activity.runOnUiThread(new RestoreWordSuccessRunnable(this, word));
            }
        } else {
            clickListener.activity.runOnUiThread(new RestoreWordErrorRunnable(this));
        }
    }
}
