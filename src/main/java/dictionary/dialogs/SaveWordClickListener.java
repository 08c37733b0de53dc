/*
 * Validates the add/edit dialog on the UI thread and, if the input passes, closes the dialog and
 * starts UpdateWordTask on a new thread. The word is lowercased and checked in order for
 * emptiness, length, Russian letters only, plausibility and, when adding, an existing entry. Only
 * the first failure is shown under the word field. The hint is checked separately, so a word error
 * and a hint error can both show at once.
 */
package dictionary.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;

class SaveWordClickListener implements View.OnClickListener {

    final EditText wordInput;
    final EditText hintInput;
    final TextView wordError;
    final boolean isEdit;
    final TextView hintError;
    final AlertDialog dialog;
    final RadioButton commonRadio;
    final String originalWord;
    final Activity activity;
    final WordEditDialog.OnWordChangedListener listener;

    SaveWordClickListener(EditText wordInput, EditText hintInput, TextView wordError, boolean isEdit, TextView hintError, AlertDialog dialog, RadioButton commonRadio, String originalWord, Activity activity, WordEditDialog.OnWordChangedListener listener) {
        this.wordInput = wordInput;
        this.hintInput = hintInput;
        this.wordError = wordError;
        this.isEdit = isEdit;
        this.hintError = hintError;
        this.dialog = dialog;
        this.commonRadio = commonRadio;
        this.originalWord = originalWord;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Lowercased so the duplicate lookup and the hint comparison both see one form; the hint
        // is trimmed, the word is not.
        String word = wordInput.getText().toString().toLowerCase();
        String hint = hintInput.getText().toString().trim();

        boolean hasError = false;
        if (word.isEmpty()) {
            hasError = true;
            wordError.setVisibility(View.VISIBLE);
            wordError.setText("Обязательно к заполнению");
        } else if (word.length() < 2) {
            hasError = true;
            wordError.setVisibility(View.VISIBLE);
            wordError.setText("Минимальная длина - 2 буквы");
        } else if (!ActivityHelper.hasOnlyRussianLetters(word)) {
            hasError = true;
            wordError.setVisibility(View.VISIBLE);
            wordError.setText("Разрешены только русские буквы");
        } else if (!ActivityHelper.isPlausibleWord(word)) {
            hasError = true;
            wordError.setVisibility(View.VISIBLE);
            wordError.setText("Что это ещё за слово такое?");
        } else {
            // Skipped when editing, because the word field is disabled then and holds a word
            // already in the dictionary, so the lookup would find it.
            if (!isEdit) {
                DictionaryWordData existingWord = GameDictionary.getWord(word);
                if (existingWord != null) {
                    hasError = true;
                    wordError.setVisibility(View.VISIBLE);
                    wordError.setText("Уже есть в словаре");
                }
            }
        }

        // Only word errors have been counted at this point, so this hides a stale word error once
        // the word is valid. INVISIBLE keeps the view's space, unlike the GONE used for the hint
        // error.
        if (!hasError) {
            wordError.setVisibility(View.INVISIBLE);
        }

        // Compared ignoring case against the lowercased word, so for the word кот a hint of КОТ is
        // rejected.
        if (hint.equalsIgnoreCase(word)) {
            hasError = true;
            hintError.setVisibility(View.VISIBLE);
            hintError.setText("Слишком простая подсказка");
        } else {
            hintError.setVisibility(View.GONE);
        }

        if (hasError) {
            return;
        }

        dialog.cancel();

        // The radio state is read here on the UI thread so the worker thread gets a plain boolean
        // rather than a view.
        final boolean isCommon = commonRadio.isChecked();
        new Thread(new UpdateWordTask(this, hint, isCommon, word)).start();
    }
}
