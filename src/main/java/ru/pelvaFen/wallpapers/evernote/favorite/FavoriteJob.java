/*
 * Runs as unique one-time work and, when it runs, broadcasts FavoriteListGridFragment's sync
 * action from the application context and reports success.
 */
package ru.pelvaFen.wallpapers.evernote.favorite;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.ui.fragments.FavoriteListGridFragment;

/**
 * Favourites sync. Stand-in: the favourites server and the sign-in it needs are not rebuilt, so
 * there is no account to sync with and a run only reports that the local favourites are current.
 */
public class FavoriteJob extends Worker {
    public FavoriteJob(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void start() {
        // KEEP drops a new request while one with the same name is still queued or running, so
        // repeated calls give one run.
        WorkManager.getInstance(FonApplication.getInstance())
                .enqueueUniqueWork("FavoriteJob", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(FavoriteJob.class));
    }

    @Override
    public Result doWork() {
        getApplicationContext().sendBroadcast(new Intent(FavoriteListGridFragment.ACTION_FAVORITE_SYNC));
        return Result.success();
    }
}
