/*
 * Wraps the app's private preferences file named game_prefs and forwards every read, every change
 * listener and every edit to it; values are stored as they are given. Edits go through the nested
 * Editor, which forwards each change to the file's own editor and returns itself, so chained calls
 * keep this type. Nothing is written until commit or apply.
 */
package com.eldenia.slovaizslovaclassic2.utils.securedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * The game's saved state: a SharedPreferences file of the app, kept across restarts.
 */
public class SecurePreferences implements SharedPreferences {
    private final SharedPreferences prefs;

    public SecurePreferences(Context context) {
        // Every instance opens the same file by name, so separate wrappers see the same saved
        // values.
        prefs = context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String def) { return prefs.getString(key, def); }
    @Override public Set<String> getStringSet(String key, Set<String> def) { return prefs.getStringSet(key, def); }
    @Override public int getInt(String key, int def) { return prefs.getInt(key, def); }
    @Override public long getLong(String key, long def) { return prefs.getLong(key, def); }
    @Override public float getFloat(String key, float def) { return prefs.getFloat(key, def); }
    @Override public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    @Override public boolean contains(String key) { return prefs.contains(key); }
    /**
     * Each call wraps a fresh editor of the file, so the pending changes of different calls stay
     * apart until each one is committed or applied.
     */
    @Override public Editor edit() { return new Editor(prefs.edit()); }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs.registerOnSharedPreferenceChangeListener(l);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs.unregisterOnSharedPreferenceChangeListener(l);
    }

    public static class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        /**
         * The constructor is package-private, so outside this package an Editor comes only from
         * edit().
         */
        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override public Editor putString(String key, String v) { editor.putString(key, v); return this; }
        @Override public Editor putStringSet(String key, Set<String> v) { editor.putStringSet(key, v); return this; }
        @Override public Editor putInt(String key, int v) { editor.putInt(key, v); return this; }
        @Override public Editor putLong(String key, long v) { editor.putLong(key, v); return this; }
        @Override public Editor putFloat(String key, float v) { editor.putFloat(key, v); return this; }
        @Override public Editor putBoolean(String key, boolean v) { editor.putBoolean(key, v); return this; }
        @Override public Editor remove(String key) { editor.remove(key); return this; }
        @Override public Editor clear() { editor.clear(); return this; }
        /**
         * commit writes synchronously and returns whether it succeeded; apply returns at once and
         * writes in the background, as SharedPreferences defines.
         */
        @Override public boolean commit() { return editor.commit(); }
        @Override public void apply() { editor.apply(); }
    }
}
