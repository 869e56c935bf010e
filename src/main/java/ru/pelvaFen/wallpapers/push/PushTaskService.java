/*
 * Schedules itself as unique periodic work once a day, and on each run posts a notification that
 * opens MainActivity. One name serves as both the work name and the channel id.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.activities.MainActivity;

/**
 * Daily task whose notification invites the user to see new wallpapers.
 */
public class PushTaskService extends Worker {
    private static final String NAME = "push_task";

    public PushTaskService(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Schedules the task; keep leaves a schedule that exists as it is instead of replacing it.
     */
    public static void startTaskService(Context context, boolean keep) {
        // KEEP leaves an existing schedule and its id unchanged, so repeat calls do not push the
        // next run back; CANCEL_AND_REENQUEUE replaces it and starts the day again.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(NAME,
                keep ? ExistingPeriodicWorkPolicy.KEEP : ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                new PeriodicWorkRequest.Builder(PushTaskService.class, 1, TimeUnit.DAYS).build());
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Channels exist from Android 8; creating one whose id already exists only updates its
        // name, so doing it on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(NAME, context.getString(R.string.push_title), NotificationManager.IMPORTANCE_DEFAULT));
        // FLAG_IMMUTABLE is required for pending intents from Android 12.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 2 makes each day's notification replace the one before instead of stacking.
        manager.notify(2, new NotificationCompat.Builder(context, NAME)
                .setSmallIcon(R.drawable.icon_notification_sevice)
                .setContentTitle(context.getString(R.string.push_title))
                .setContentText(context.getString(R.string.push_text))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
        return Result.success();
    }
}
