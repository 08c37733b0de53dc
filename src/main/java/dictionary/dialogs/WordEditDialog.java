/*
 * Builds and shows the dialog used to add a user word or edit an existing one. Both public entry
 * points first check that GameDictionary is available and show the error dialog if not. They then
 * call buildWordDialog, which fills the layout, sets length limits and counters, and wires the
 * buttons to listeners that cancel the dialog and hand the work to background tasks. The edit form
 * locks the word field and offers a remove, hide or show button chosen from the word's stored
 * state.
 */
package dictionary.dialogs;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;

public abstract class WordEditDialog {

    /**
     * Callback the caller uses to refresh after a change; the tasks call it on the UI thread and
     * skip it when it is null.
     */
    public interface OnWordChangedListener {
        void onWordChanged(DictionaryWordData dictionaryWordData);
    }

    public static void showAddWordDialog(final Activity activity, final String word, final OnWordChangedListener listener) {
        if (!GameDictionary.isAvailable()) {
            DictionaryErrorDialog.showError(activity);
            return;
        }

        // Adding starts with no hint and the common type selected; the word argument may prefill
        // the field.
        buildWordDialog(activity, false, word, null, true, listener);
    }

    public static void showEditWordDialog(final Activity activity, final String word, final String hint, final boolean isCommon, final OnWordChangedListener listener) {
        if (!GameDictionary.isAvailable()) {
            DictionaryErrorDialog.showError(activity);
            return;
        }

        // The word must already be in GameDictionary, because its entry is read below to choose
        // the remove button.
        buildWordDialog(activity, true, word, hint, isCommon, listener);
    }

    private static void buildWordDialog(final Activity activity, final boolean isEdit, final String word, final String hint, final boolean isCommon, final WordEditDialog.OnWordChangedListener listener) {
        AlertDialogBuilder alertDialogBuilder
                = new AlertDialogBuilder(activity, R.style.CustomDialog);

        final View editWordDialogLayout = activity.getLayoutInflater().inflate(R.layout.content_edit_word, null);

        final Button saveWordButton = editWordDialogLayout.findViewById(R.id.save_word_button);
        final Button removeWordButton = editWordDialogLayout.findViewById(R.id.remove_word_button);
        final Button cancelWordButton = editWordDialogLayout.findViewById(R.id.cancel_button);
        final TextView wordLength = editWordDialogLayout.findViewById(R.id.dialog_word_length);
        final TextView hintLength = editWordDialogLayout.findViewById(R.id.dialog_hint_length);
        final EditText wordEdit = editWordDialogLayout.findViewById(R.id.dialog_word_edittext);
        final EditText hintEdit = editWordDialogLayout.findViewById(R.id.dialog_hint_edittext);
        final RadioButton commonWordRadio = editWordDialogLayout.findViewById(R.id.common_word_radio);
        final RadioButton uncommonRadio = editWordDialogLayout.findViewById(R.id.uncommon_word_radio);

        commonWordRadio.setChecked(isCommon);
        uncommonRadio.setChecked(!isCommon);

        String headerText = null;
        if (isEdit) {
            headerText = "Редактировать слово";
            // The word is the dictionary key and cannot change in an edit; only the hint and type
            // are saved.
            wordEdit.setEnabled(false);
        } else {
            headerText = "Добавить слово";
        }

        TextView headerTextView = editWordDialogLayout.findViewById(R.id.messageText);
        headerTextView.setText(headerText);

        final TextView wordError = editWordDialogLayout.findViewById(R.id.word_error);
        final TextView hintError = editWordDialogLayout.findViewById(R.id.hint_error);

        // These limits match the 9 and 250 shown in the counters below, so change them together.
        wordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        hintEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        // Added before the text is prefilled, so the setText below fires onTextChanged and sets
        // the counter, for example 3/9 for a three-letter word.
        wordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordLength.setText(s.length() + "/9");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hintEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hintLength.setText(s.length() + "/250");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (word != null) {
            wordEdit.setText(word);
        } else {
            // No text is set on this path, so no watcher call happens and the counter has to be
            // set by hand.
            wordLength.setText("0/9");
        }

        if (hint != null) {
            hintEdit.setText(hint);
        } else {
            hintLength.setText("0/250");
        }

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(editWordDialogLayout);
        // Created before the button listeners are attached, so each of them can capture the dialog
        // and cancel it.
        final AlertDialog dialog = alertDialogBuilder.create();

        cancelWordButton.setText("ОТМЕНА");
        cancelWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        if (!isEdit) {
            removeWordButton.setVisibility(View.GONE);
            saveWordButton.setText("ДОБАВИТЬ");
        } else {
            DictionaryWordData dictionaryWordData = GameDictionary.getWord(word);

            // Hidden words get a show button. Otherwise user words are deleted and built-in ones
            // hidden, matching RemoveWordTask.
            if (dictionaryWordData.isRemoved) {
                removeWordButton.setText("ПОКАЗАТЬ");
                // Restore here and remove below both take the hint and type passed in, not the
                // current field contents, so unsaved edits in the form are not applied.
                removeWordButton.setOnClickListener(new RestoreWordClickListener(dialog, activity, word, hint, isCommon, listener));
            } else {
                if (dictionaryWordData.isUserWord) {
                    removeWordButton.setText("УДАЛИТЬ");
                } else {
                    removeWordButton.setText("СКРЫТЬ");
                }
                removeWordButton.setOnClickListener(new RemoveWordClickListener(dialog, word, activity, hint, isCommon, listener));
            }

            saveWordButton.setText("СОХРАНИТЬ");
        }

        // In add mode the word passed here as originalWord is not used by UpdateWordTask, which
        // takes the typed word instead.
        saveWordButton.setOnClickListener(new SaveWordClickListener(wordEdit, hintEdit, wordError, isEdit, hintError, dialog, commonWordRadio, word, activity, listener));

        // Skipped for a finishing activity, as in DictionaryErrorDialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

}
