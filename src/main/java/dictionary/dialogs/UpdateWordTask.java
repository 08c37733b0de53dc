/*
 * Worker-thread save for the add/edit dialog, using values SaveWordClickListener already
 * validated. Editing rewrites the original word's hint and type in the database, keeping its
 * removed flag, then updates GameDictionary and reports the old and new entries to
 * LevelsManagerV2. Adding stores a new user word the same way and reports it. A database failure
 * posts an error runnable and leaves memory unchanged; success posts a success runnable only when
 * there is a listener.
 */
package dictionary.dialogs;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.DictionaryDatabase;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

class UpdateWordTask implements Runnable {

    final SaveWordClickListener clickListener;
    final String hint;
    final boolean isCommon;
    final String word;

    UpdateWordTask(SaveWordClickListener clickListener, String hint, boolean isCommon, String word) {
        this.clickListener = clickListener;
        this.hint = hint;
        this.isCommon = isCommon;
        this.word = word;
    }

    @Override
    public void run() {
        if (clickListener.isEdit) {
            // Copied before putWord so the old hint and type survive for onWordUpdated even if the
            // stored entry is changed in place. Edits are keyed on originalWord; the word field is
            // not used in this branch.
            DictionaryWordData originalWordObj = GameDictionary.getWord(clickListener.originalWord).copy();

            // An empty hint counts as equal to a missing one
            boolean hintEqual = (hint.isEmpty() && originalWordObj.hint == null) || hint.equals(originalWordObj.hint);
            boolean commonEqual = (originalWordObj.isCommonWord == isCommon);

            // Nothing changed, nothing to save
            if (commonEqual && hintEqual) {
                // No write and no listener call follow; the dialog is already closed, so the user
                // sees nothing happen.
                return;
            }

            boolean updateSuccessful = DictionaryDatabase.saveWord(clickListener.activity, clickListener.originalWord, hint, isCommon, originalWordObj.isRemoved);

            if (!updateSuccessful) {
                clickListener.activity.runOnUiThread(new SaveWordErrorRunnable(this));
                return;
            }

            DictionaryWordData newWordObj = GameDictionary.putWord(clickListener.originalWord, hint, isCommon, originalWordObj.isRemoved);
            LevelsManagerV2.onWordUpdated(originalWordObj, newWordObj);

            if (clickListener.listener != null) {
                clickListener.activity.runOnUiThread(new SaveWordSuccessRunnable(this, newWordObj));
            }
        } else {
            boolean updateSuccessful = DictionaryDatabase.addUserWord(clickListener.activity, word, hint, isCommon);
            if (!updateSuccessful) {
                clickListener.activity.runOnUiThread(new AddWordErrorRunnable(this));
                return;
            }

            DictionaryWordData addedWord = GameDictionary.addWord(word, hint, isCommon);
            LevelsManagerV2.onWordAdded(clickListener.activity, addedWord);

            if (clickListener.listener != null) {
                clickListener.activity.runOnUiThread(new AddWordSuccessRunnable(this, addedWord));
            }
        }
    }
}
