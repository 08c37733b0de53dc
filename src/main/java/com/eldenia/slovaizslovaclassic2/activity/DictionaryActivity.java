/*
 * Fills the words list, which backs an ArrayAdapter, from GameDictionary and derives the index
 * bar's letters from it. A tap on a row or on the add button opens WordEditDialog with this
 * activity as the listener. onWordChanged then patches the list through a binary search and
 * rebuilds the letters. Touching the index bar jumps the list to the first word that starts with
 * the touched letter and shows that letter while the finger is down.
 */
package com.eldenia.slovaizslovaclassic2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.dictionary.common.IndexBar;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dictionary.dialogs.WordEditDialog;

/**
 * The whole game dictionary sorted by word, hidden words included, with a letter index beside it.
 * A tap on a word edits it; the first change sets the result "dictionary_changed" for
 * MainActivity (request 9010).
 */
public class DictionaryActivity extends AppCompatActivity implements WordEditDialog.OnWordChangedListener {

    /**
     * Must stay sorted for the binarySearch in onWordChanged; it is filled in the order
     * GameDictionary.getAllWords returns.
     */
    private final List<DictionaryWordData> words = new ArrayList<>();
    /**
     * The same list object is handed to indexBar.setNavigators, so refresh changes the bar's
     * letters in place.
     */
    private final List<String> letters = new ArrayList<>();
    private ArrayAdapter<DictionaryWordData> adapter;
    private ListView listView;
    private IndexBar indexBar;
    /**
     * Makes setResult run only on the first change.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Словарь");
        setContentView(R.layout.activity_dictionary);
        listView = findViewById(R.id.word_list);
        indexBar = findViewById(R.id.index_bar);
        final TextView letterView = findViewById(R.id.index_letter);

        adapter = new ArrayAdapter<DictionaryWordData>(this, R.layout.dictionary_row, R.id.row_word, words) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DictionaryWordData d = getItem(position);
                TextView word = row.findViewById(R.id.row_word);
                // Adds a marker after the word: "редкое" when it is not common, "своё" for a user
                // word, "скрыто" when removed. Several markers can appear together.
                word.setText(d.word + (d.isCommonWord ? "" : " · редкое") + (d.isUserWord ? " · своё" : "") + (d.isRemoved ? " · скрыто" : ""));
                word.setTextColor(d.isRemoved ? Color.GRAY : getResources().getColor(R.color.dark_blue));
                // The strike-through is set or cleared on every call because rows are reused, and
                // a reused row would otherwise keep the previous row's flag.
                word.setPaintFlags(d.isRemoved ? word.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : word.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                TextView hint = row.findViewById(R.id.row_hint);
                hint.setText(d.hint);
                // A row with an empty hint shows only the word line.
                hint.setVisibility(TextUtils.isEmpty(d.hint) ? View.GONE : View.VISIBLE);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DictionaryWordData d = words.get(position);
            WordEditDialog.showEditWordDialog(this, d.word, d.hint, d.isCommonWord, this);
        });
        findViewById(R.id.add_word_button).setOnClickListener(v -> WordEditDialog.showAddWordDialog(this, null, this));

        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterPressed(String letter) {
                letterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String letter) {
                letterView.setText(letter);
                for (int i = 0; i < words.size(); i++) {
                    // The first match is taken, which in the sorted list is the first row for that
                    // letter.
                    if (words.get(i).word.toUpperCase().startsWith(letter)) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onLetterReleased(String letter) {
                letterView.setVisibility(View.GONE);
            }
        });
        indexBar.setNavigators(letters);

        // After a process restart the dictionary is loaded again, off the UI thread.
        if (GameDictionary.isLoaded()) {
            showWords();
        } else {
            new Thread(() -> {
                GameDictionary.load(this);
                runOnUiThread(this::showWords);
            }).start();
        }
    }

    private void showWords() {
        words.clear();
        words.addAll(GameDictionary.getAllWords());
        refresh();
    }

    /**
     * Redraws the list and sets the index letters: the list's distinct upper-case first letters.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        letters.clear();
        for (DictionaryWordData d : words) {
            // Letters are added in order of first appearance, so they follow the list's order.
            String letter = d.word.substring(0, 1).toUpperCase();
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        // Requested so the bar measures and draws the new letter set.
        indexBar.requestLayout();
        indexBar.invalidate();
    }

    /**
     * Re-reads the word, since a deleted user word arrives as its old entry: gone, it leaves the
     * list; else its row is replaced or inserted in order.
     */
    @Override
    public void onWordChanged(DictionaryWordData data) {
        DictionaryWordData d = GameDictionary.getWord(data.word);
        // A negative i means the word was not found. For example, -4 gives an insertion point of
        // -(-4)-1 = 3.
        int i = Collections.binarySearch(words, data);
        if (i >= 0) {
            words.remove(i);
        }
        if (d != null) {
            // A word that was found goes back at its old index; a new one goes at the insertion
            // point, which keeps the list sorted.
            words.add(i >= 0 ? i : -i - 1, d);
        }
        refresh();
        if (!changed) {
            changed = true;
            setResult(RESULT_OK, new Intent().putExtra("dictionary_changed", true));
        }
    }
}
