/*
 * Converts game progress between secure preferences and a flat text record used for cloud
 * snapshots, and builds that snapshot's cover image and description. serializeSaveData writes
 * fixed keys and per-level openedWords entries as name=value pairs, gzipped if asked.
 * parseSaveData turns such bytes back into a map, and applySaveData writes that map into
 * preferences. Every level loop runs from 1 to LevelsManagerV2.getLevelCount(), so the set of
 * openedWords keys follows the current level count. Dictionary data travels separately, as gzipped
 * text, through getCompressedDictionaryData and restoreFromBytes.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.LevelData;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.rules.LevelRules;
import app.level.BackAdScreen;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class GameSaveUtils {

    /**
     * Each pair is written as name, equals sign, value and semicolon, e.g. "s10=5;". parseSaveData
     * splits on those two characters, so a value must not contain either of them to come back
     * intact.
     */
    private static void appendField(StringBuilder sb, String name, Object value) {
        sb.append(name).append("=").append(value).append(";");
    }

    public static byte[] getCompressedDictionaryData(MainActivity context) {
        // Returns null both when GameDictionary has no save text and when encoding or gzip fails,
        // so callers must handle null.
        String data = GameDictionary.getSaveText(context);
        if (data != null) {
            try {
                return GzipUtils.compress(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                FirebaseHelper.logError(e);
            } catch (IOException e) {
                FirebaseHelper.logError(e);
            }
        }
        return null;
    }

    public static byte[] getSaveDataOrError(MainActivity context) {
        // Asks for uncompressed output. On failure the player sees a two-second error message and
        // the caller gets null.
        byte[] data = GameSaveUtils.serializeSaveData(context, false);
        if (data != null) {
            return data;
        } else {
            context.showMessage("Ошибка кодировки сохранения", 2000, (byte) 2);
            return null;
        }
    }


    public static byte[] serializeSaveData(MainActivity context, boolean compress) {
        StringBuilder sb = new StringBuilder();
        // Missing keys are written with their defaults, so the six fixed fields are always
        // present. A fresh install serializes as "s8=0;s10=5;s12=false;s38=0;s43=0;s45=0;".
        SecurePreferences saves = SecurePrefs.getPreferences(context);
        appendField(sb, "s8", saves.getInt("s8", 0));
        appendField(sb, "s10", saves.getInt("s10", 5));
        appendField(sb, "s12", saves.getBoolean("s12", false));
        appendField(sb, "s38", saves.getInt("s38", 0));
        appendField(sb, "s43", saves.getLong("s43", 0L));
        appendField(sb, "s45", saves.getLong("s45", 0L));
        for (int i = 1; i <= LevelsManagerV2.getLevelCount(); i++) {
            final String key = "openedWords" + i;
            final String value = saves.getString(key, "");
            // Empty entries are skipped, and applySaveData then removes that key, so an empty
            // level stays empty after a round trip.
            if (value.length() > 0) {
                appendField(sb, key, value);
            }
        }
        // now encode string to byte array
        try {
            byte[] data = sb.toString().getBytes("UTF-8");
            // Gzip is applied only when asked, and parseSaveData must be given the matching packed
            // flag to read the result.
            if (compress) {
                data = GzipUtils.compress(data);
            }
            return data;
        } catch (UnsupportedEncodingException e) {
            FirebaseHelper.logError(e);
        } catch (IOException e) {
            FirebaseHelper.logError(e);
        }
        // Null is returned after any encoding or gzip error, once it has been logged.
        return null;
    }

    public static SnapshotMetadataChange buildSnapshotMetadata(final Activity context, String screenshotType) {
        Bitmap screenshot;
        String description;
        // ScreenshotUtils picks the cover image from the same type string. Only the dictionary
        // type gets a fixed description; every other type, including the slova autosave, gets the
        // progress text.
        if ("autosave_slova_iz_slova".equals(screenshotType)) {
            description = getProgressDescription(context);
        } else if ("autosave_dictionary".equals(screenshotType)) {
            description = "Словарь игры";
        } else {
            description = getProgressDescription(context);
        }
        screenshot = ScreenshotUtils.createAutosaveBitmap(context, screenshotType);
        return new SnapshotMetadataChange.Builder()
            .setCoverImage(screenshot)
            .setDescription(description)
            .build();
    }

    public static Map parseSaveData(byte[] saveDataBytes, boolean packed) {
        String saveDataText;
        try {
            // The packed flag must match how the bytes were produced: gzip data read as plain
            // UTF-8 gives no usable fields.
            saveDataText = packed ? GzipUtils.decompress(saveDataBytes) : new String(saveDataBytes, "UTF-8");
            Map saveData = new HashMap();
            String[] fields = saveDataText.split(";");
            for (String field : fields) {
                // Only fields that split into exactly two parts are kept. "s8=3" maps s8 to "3",
                // but "openedWords2=" yields one part, because String.split drops trailing empty
                // strings, and is skipped. For the same reason the final semicolon adds no empty
                // field.
                String[] nameValue = field.split("=");
                if (nameValue.length == 2) {
                    saveData.put(nameValue[0], nameValue[1]);
                }
            }
            // Values stay strings; applySaveData parses each one by its key.
            return saveData;
        } catch (UnsupportedEncodingException e) {
            FirebaseHelper.logError(e);
        } catch (IOException e) {
            FirebaseHelper.logError(e);
        }
        return null;
    }

    public static int countCompletedLevels() {
        int counter = 0;
        for (int i = 1; i <= LevelsManagerV2.getLevelCount(); i++) {
            LevelData levelData = LevelsManagerV2.getLevelData(i);
            // A level counts as completed when its LevelData says so for the word total that
            // LevelRules gives for the level's number.
            if (levelData.isLevelCompleted(LevelRules.getLevelWordsCount(levelData.getNumber()))) {
                counter++;
            }
        }
        return counter;
    }

    public static String getProgressDescription(Activity context) {
        SecurePreferences saves = SecurePrefs.getPreferences(context);
        // Shared by the snapshot description and the text on the cover bitmaps.
        return String.format("Очки опыта: %d - Прохождение: %s",
            ScorePrefs.getScore(saves),
            BackAdScreen.getPlaythrough(saves));
    }

    /**
     * Removes the fixed keys and, for each level, openedWords, hintWords and the s14 key built
     * from the level's main word, then commits. s12 is not among the removed keys.
     */
    public static void clearSaveData(SecurePreferences.Editor editor) {
        editor.remove("s11");
        editor.remove("s8");
        editor.remove("s10");
        editor.remove("s38");
        editor.remove("s43");
        editor.remove("s45");
        for (int i = 1; i <= LevelsManagerV2.getLevelCount(); i++) {
            editor.remove("openedWords" + i);
            editor.remove("hintWords" + i);
            LevelData levelData = LevelsManagerV2.getLevelData(i);
            // Relies on LevelsManagerV2.getLevelData returning data for every index from 1 to the
            // level count.
            editor.remove("s14" + levelData.getMainWord());
        }
        editor.commit();
    }

    /**
     * Expects gzip input, such as getCompressedDictionaryData produces. Returns false if decompression
     * fails.
     */
    public static boolean restoreFromBytes(MainActivity context, byte[] compressedData) {
        try {
            String saveDataText = GzipUtils.decompress(compressedData);
            // The result of GameDictionary.restore is passed through as is; only IOException is
            // caught here.
            return GameDictionary.restore(context, saveDataText);
        } catch (IOException e) {
            FirebaseHelper.logError(e);
        }
        return false;
    }

    public static void applySaveData(MainActivity context, Map serializedSaveData) {
        SecurePreferences saves = SecurePrefs.getPreferences(context);
        SecurePreferences.Editor editor = saves.edit();

        // s11 is removed on every apply, whatever the map holds.
        editor.remove("s11");
        // Each fixed key is written only when the map has it, so absent keys keep their local
        // values. A non-numeric value makes parseInt throw NumberFormatException out of this
        // method before commit is reached.
        String s8 = (String) serializedSaveData.get("s8");
        if (s8 != null) {
            editor.putInt("s8", Integer.parseInt(s8));
        }

        String s10 = (String) serializedSaveData.get("s10");
        if (s10 != null) {
            editor.putInt("s10", Integer.parseInt(s10));
        }


        // флаг остаётся включённым, если он был включён локально или в сохранении
        String s12 = (String) serializedSaveData.get("s12");
        if (s12 != null) {
            // The two flags are ORed. Local true with remote "false" stays true; local false with
            // remote "true" becomes true.
            boolean localValue = saves.getBoolean("s12", false);
            boolean remoteValue = Boolean.parseBoolean(s12);
            editor.putBoolean("s12", remoteValue || localValue);
        }

        String s38 = (String) serializedSaveData.get("s38");
        if (s38 != null) {
            editor.putInt("s38", Integer.parseInt(s38));
        }

        String s43 = (String) serializedSaveData.get("s43");
        if (s43 != null) {
            editor.putLong("s43", Long.parseLong(s43));
        }
        String s45 = (String) serializedSaveData.get("s45");
        if (s45 != null) {
            editor.putLong("s45", Long.parseLong(s45));
        }
        // Unlike the fixed keys, a level absent from the map has its local openedWords removed, so
        // the map replaces per-level progress instead of merging it.
        for (int i = 1; i <= LevelsManagerV2.getLevelCount(); i++) {
            final String key = "openedWords" + i;
            String openedWords = (String) serializedSaveData.get(key);
            if (openedWords != null) {
                editor.putString(key, openedWords);
            } else {
                editor.remove(key);
            }
        }
        // All edits above are committed together here.
        editor.commit();
    }
}
