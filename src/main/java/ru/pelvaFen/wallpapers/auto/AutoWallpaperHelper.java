/*
 * Reads the screen off option from the shared preferences under a key the settings screen also
 * writes; false until first saved.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

public class AutoWallpaperHelper {
    public static final String KEY_UNLOCK_CHANGE_WALL = "unlock_change_wall";

    /**
     * The saved option to change the wallpaper when the screen turns off.
     */
    public static boolean getUnlockChangeWall(Context context) {
        return new DataStoreEditor(context).getBoolean(KEY_UNLOCK_CHANGE_WALL, false);
    }
}
