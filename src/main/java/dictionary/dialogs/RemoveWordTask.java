/*
 * Background job that removes a word chosen in the edit dialog. User words are deleted from the
 * database and from GameDictionary, while built-in words are saved with the removed flag set.
 * Memory changes only after the database write succeeds. LevelsManagerV2 is then told, and the
 * result goes back to the UI thread as a success or error runnable.
 */
package dictionary.dialogs;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.DictionaryDatabase;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

class RemoveWordTask implements Runnable {

    final RemoveWordClickListener clickListener;

    RemoveWordTask(RemoveWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Read before any change, so this object still describes the word after a user word is
        // deleted; it is the one passed to LevelsManagerV2 and the listener.
        DictionaryWordData word = GameDictionary.getWord(clickListener.word);

        // User words are deleted, built-in words are only marked as hidden
        boolean updateSuccessful = true;
        if (word.isUserWord) {
            updateSuccessful = DictionaryDatabase.deleteWord(clickListener.activity, clickListener.word);

            if (updateSuccessful) {
                GameDictionary.removeWord(clickListener.word);
            }

        } else {
            // Stored with removed set to true, so a record remains that RestoreWordTask can later
            // clear to show the word again.
            updateSuccessful = DictionaryDatabase.saveWord(clickListener.activity, clickListener.word, clickListener.hint, clickListener.isCommon, true);

            if (updateSuccessful) {
                GameDictionary.putWord(clickListener.word, clickListener.hint, clickListener.isCommon, true);
            }
        }

        if (updateSuccessful) {
            LevelsManagerV2.onWordRemoved(clickListener.activity, word);

            if (clickListener.listener != null) {
                clickListener.activity.runOnUiThread(new RemoveWordSuccessRunnable(this, word));
            }
        } else {
            clickListener.activity.runOnUiThread(new RemoveWordErrorRunnable(this));
        }


    }
}
