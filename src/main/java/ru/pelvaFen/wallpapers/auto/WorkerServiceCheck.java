/*
 * Reads the saved settings on each run and starts the matching service: the screen off one when
 * that option is on, the timed one otherwise, and nothing when auto wallpaper is off.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ru.pelvaFen.wallpapers.auto.controller.WallController;

/**
 * Periodic check that starts the auto wallpaper service again while auto wallpaper is on.
 */
public class WorkerServiceCheck extends Worker {

    public WorkerServiceCheck(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (new WallController(context).isEnabledAutoWall) {
            if (AutoWallpaperHelper.getUnlockChangeWall(context))
                ForegroundServiceLook.startAutoWallLook(context);
            else
                ForegroundService.startAutoWall(context);
        }
        // Reports success either way, so WorkManager does not retry the run.
        return Result.success();
    }
}
