/*
 * Reads whether auto wallpaper is on when constructed and, on start, picks the next liked image by
 * a saved index, loads it as a bitmap with Glide and sets it through WallpaperManager. The index
 * lives in the shared preferences, so the order carries on across calls and restarts.
 */
package ru.pelvaFen.wallpapers.auto.controller;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;

/**
 * Sets the liked images as the system wallpaper one after another.
 */
public class WallController {
    public static final String KEY_AUTO_WALL = "auto_wall";
    private static final String KEY_LAST_INDEX = "auto_wall_last_index";
    public boolean isEnabledAutoWall;
    private final Context mContext;

    // Reads the setting through the application, as ForegroundServiceLook has no base context yet.
    public WallController(Context context) {
        mContext = context;
        isEnabledAutoWall = new DataStoreEditor(FonApplication.getInstance()).getBoolean(KEY_AUTO_WALL, false);
    }

    /**
     * Sets the liked image after the last one set, in the grid's order and round the list; none
     * while auto wallpaper is off unless byHand. Runs off the main thread.
     */
    public void start(boolean byHand) {
        List<ImgObj> liked = ImgObj.getLiked();
        if (liked.isEmpty() || !(byHand || isEnabledAutoWall))
            return;
        DataStoreEditor store = new DataStoreEditor(FonApplication.getInstance());
        // Counts in the newest-first list and wraps by its size: with none saved, -1 gives 0; with
        // two liked and 1 saved, (1 + 1) % 2 gives 0.
        int next = (store.getInt(KEY_LAST_INDEX, -1) + 1) % liked.size();
        try {
            // get() blocks until Glide has the bitmap; a failed load or set is caught below before
            // the index is saved, so the same image is tried next time.
            Bitmap bitmap = Glide.with(mContext).asBitmap().load(liked.get(next).url).submit().get();
            WallpaperManager.getInstance(mContext).setBitmap(bitmap);
            store.putInt(KEY_LAST_INDEX, next);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
