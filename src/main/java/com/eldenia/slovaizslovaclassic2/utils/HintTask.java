/*
 * Looks up a word's definition on a background thread and, back on the UI thread, passes the line
 * to the current screen's hint panel.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.os.AsyncTask;

import app.level.MenuScreen;
import app.level.Screen;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Looks a found word's definition up off the UI thread, then shows it in the screen's hint panel.
 */
public class HintTask extends AsyncTask<Void, Void, String> {
    private final MainActivity activity;
    private final String word;

    public HintTask(MainActivity activity, String word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    protected String doInBackground(Void... params) {
        String hint = GameDictionary.getDefinition(word);
        // The word is upper-cased in the default locale; a word with no stored hint or not in the
        // dictionary gets the fixed not-found text.
        return word.toUpperCase() + " - " + (hint == null ? "Подсказка не найдена..." : hint);
    }

    @Override
    protected void onPostExecute(String text) {
        // The screen is read when the lookup ends; if it is then no MenuScreen, the text is
        // dropped.
        Screen screen = activity.getCurrentScreen();
        if (screen instanceof MenuScreen) {
            ((MenuScreen) screen).showHint(text);
        }
    }
}
