/*
 * Wraps one private SharedPreferences file, "data_store", reading ints and booleans with a
 * fallback and writing each value in its own edit.
 */
package ru.pelvaFen.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStoreEditor {
    private final SharedPreferences mPreferences;

    public DataStoreEditor(Context context) {
        mPreferences = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but the new value is readable at once through
        // any instance on the same file.
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
