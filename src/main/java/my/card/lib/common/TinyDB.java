package my.card.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Small wrapper over the app's default SharedPreferences (gv.myDB). Getters return the given
 * default for a missing key; an int list is kept as one comma-separated string.
 */
public class TinyDB {

    SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** Never null: an empty list when nothing is stored. */
    public ArrayList<Integer> getListInt(String key) {
        // split on "," of an empty or missing value gives one empty string, which the check skips;
        // "3,7" reads back as [3, 7]. Any part that is not a whole number makes Integer.parseInt
        // throw.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String s : preferences.getString(key, "").split(","))
            if (!s.isEmpty()) list.add(Integer.parseInt(s));
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        // [3, 7] is stored as "3,7"; an empty list is stored as "", which getListInt reads back as
        // an empty list.
        putString(key, TextUtils.join(",", list));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
