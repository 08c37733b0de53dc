/*
 * Keeps the user's changes to the dictionary in one SQLite table, reached through one shared
 * helper that is built lazily. Every public method is synchronized on the class and first calls
 * open, which creates the helper on first use and sets the ready flag in the preferences. Rows are
 * built from values, which fills hint, common and removed, and insert then adds the word and user
 * columns. closeDatabase drops the helper, so the next call opens the file anew.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the user's changes to the built-in dictionary, one row per word: user=1 is a
 * word the user added, user=0 an edited or hidden (removed=1) built-in word. Every method catches
 * its own failures and reports them as false or null.
 */
public abstract class DictionaryDatabase {

    /**
     * Created by the first open and cleared by closeDatabase; guarded by the class lock of the
     * synchronized methods.
     */
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null) {
            // Built on the application context, so the helper does not hold on to the calling
            // activity. onCreate runs only when the file does not exist yet; word is the primary
            // key, so each word has at most one row.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "dictionary.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE words (word TEXT PRIMARY KEY, hint TEXT, common INTEGER, user INTEGER, removed INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // May throw when the file cannot be opened; every caller catches that and reports failure.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Set once the database has opened; LoadingTask reads it.
        if (!isDictionaryFlagSet(context)) {
            context.getSharedPreferences("dictionary", Context.MODE_PRIVATE).edit().putBoolean("ready", true).commit();
        }
        return db;
    }

    public static boolean isDictionaryFlagSet(Context context) {
        return context.getSharedPreferences("dictionary", Context.MODE_PRIVATE).getBoolean("ready", false);
    }

    private static ContentValues values(String hint, boolean isCommon, boolean isRemoved) {
        ContentValues values = new ContentValues();
        values.put("hint", hint);
        // Booleans go into the INTEGER columns as 1 or 0, which getWords turns back with != 0.
        values.put("common", isCommon);
        values.put("removed", isRemoved);
        return values;
    }

    private static void insert(SQLiteDatabase db, String word, ContentValues values, boolean isUser) {
        values.put("word", word);
        values.put("user", isUser);
        // Throws on a second row for the same word, so addUserWord returns false for a word
        // already stored and replaceWords rolls back on a duplicate in its list.
        db.insertOrThrow("words", null, values);
    }

    public static synchronized boolean addUserWord(Context context, String word, String hint, boolean isCommon) {
        try {
            insert(open(context), word, values(hint, isCommon, false), true);
            return true;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return false;
        }
    }

    /**
     * Updates the word's row, which keeps its user flag, or inserts a built-in word's row.
     */
    public static synchronized boolean saveWord(Context context, String word, String hint, boolean isCommon, boolean isRemoved) {
        try {
            SQLiteDatabase db = open(context);
            ContentValues values = values(hint, isCommon, isRemoved);
            // The update runs before insert adds the user column to the same values, so an
            // existing row keeps its user flag; only when no row matched is a new row with user=0
            // inserted.
            if (db.update("words", values, "word = ?", new String[]{word}) == 0) {
                insert(db, word, values, false);
            }
            return true;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return false;
        }
    }

    public static synchronized boolean deleteWord(Context context, String word) {
        try {
            // Deleting a word that has no row still returns true.
            open(context).delete("words", "word = ?", new String[]{word});
            return true;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return false;
        }
    }

    /**
     * All stored rows, or null when the database cannot be read.
     */
    public static synchronized List<DictionaryWordData> getWords(Context context) {
        // Rows come sorted by word; the column indices below follow the order of this projection.
        try (Cursor c = open(context).query("words", new String[]{"word", "hint", "common", "user", "removed"}, null, null, null, null, "word")) {
            List<DictionaryWordData> words = new ArrayList<>();
            while (c.moveToNext()) {
                words.add(new DictionaryWordData(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3) != 0, c.getInt(4) != 0));
            }
            return words;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return null;
        }
    }

    /**
     * Replaces every stored row with the given ones, all or nothing.
     */
    public static synchronized boolean replaceWords(Context context, List<DictionaryWordData> words) {
        try {
            SQLiteDatabase db = open(context);
            // The delete and all inserts commit together: if any insert throws, endTransaction
            // runs without setTransactionSuccessful, the old rows stay and the outer catch returns
            // false. An empty list clears the table.
            db.beginTransaction();
            try {
                db.delete("words", null, null);
                for (DictionaryWordData d : words) {
                    insert(db, d.word, values(d.hint, d.isCommonWord, d.isRemoved), d.isUserWord);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
            return false;
        }
    }

    public static synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
