/*
 * Thin wrappers over the default SharedPreferences for int values; putPrefInt writes with apply,
 * so the value reads back at once while saving to disk happens in the background.
 */
package cs.xxvideo.player.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class MyUtils {

    public static void putPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }
}
