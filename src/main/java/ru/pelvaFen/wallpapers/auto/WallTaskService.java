/*
 * Holds the key and the reader for the auto wallpaper interval, which the settings screen saves as
 * whole seconds.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

public class WallTaskService {
    public static final String KEY_INTERVAL = "interval_cheng";

    /**
     * The saved time between two changes, in seconds; an hour until one is saved.
     */
    public static int getIntervalCheng(Context context) {
        return new DataStoreEditor(context).getInt(KEY_INTERVAL, 3600);
    }
}
