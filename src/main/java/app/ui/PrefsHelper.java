/*
 * Reads and writes string and boolean settings in one private preferences file named by
 * PREFS_NAME. Each method creates the cached SharedPreferences handle from its Context if none
 * exists yet, so later calls reuse the handle made from the first caller's context. Writes use
 * commit, which finishes before the method returns; its result is not checked.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 *
 * 封装sharepreferences.
 *
 */
public class PrefsHelper {
    public static final String PREFS_NAME = "config";

    private static SharedPreferences sharedPreferences;

    public static void putString(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Missing keys read as the empty string, so an absent value and a stored empty string look
        // alike.
        return sharedPreferences.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Absent keys read as false; the result is boxed.
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putAll(Context context, Map<String, String> values) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        Set<Entry<String, String>> entrySet = values.entrySet();
        // One editor and one commit cover the whole map, so all entries are written in a single
        // commit; a null map throws on entrySet.
        Editor edit = sharedPreferences.edit();
        for (Entry<String, String> entry : entrySet) {
            edit.putString(entry.getKey(), entry.getValue());
        }
        edit.commit();
    }

}
