/*
 * Runs a foreground service that changes the wallpaper each time the screen turns off, when both
 * auto wallpaper and the unlock-change option are on. onStartCommand queues the periodic
 * WorkerServiceCheck, posts the notification, enters the foreground and then registers a receiver
 * for screen-off and screen-on. The receiver records the screen state in the static wasScreenOn
 * and, on screen-off, runs wallController.start(false) on a new thread and starts PushTaskService.
 * The receiver is removed in onDestroy, and a start that fails the checks returns START_NOT_STICKY
 * without registering anything.
 */
package ru.pelvaFen.wallpapers.auto;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.SettingsAutoWallpaperActivity;
import ru.pelvaFen.wallpapers.auto.controller.WallController;
import ru.pelvaFen.wallpapers.push.PushTaskService;

public class ForegroundServiceLook extends Service {
    /**
     * Shared across the process; false from a screen-off until the next screen-on.
     */
    public static boolean wasScreenOn = true;
    String ChannelID = "ForegroundServiceLook";
    /**
     * One controller, built with the service object itself, is shared by onStartCommand and the
     * receiver.
     */
    WallController wallController = new WallController(this);
    BroadcastReceiver mScreenReceiverBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                wasScreenOn = false;
                // The option is checked again on each screen-off, so turning it off stops changes
                // while the service keeps running.
                if (AutoWallpaperHelper.getUnlockChangeWall(context)) {
                    // onReceive runs on the main thread, so the wallpaper change goes to its own
                    // thread while the push task is started directly.
                    new Thread(() -> {
                        wallController.start(false);
                    }).start();
                    PushTaskService.startTaskService(context, true);
                }
            } else if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
                wasScreenOn = true;
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All three must hold: auto wallpaper on, change on unlock on, and the service not yet
        // foreground.
        if(wallController.isEnabledAutoWall && AutoWallpaperHelper.getUnlockChangeWall(this) && !isForeground()){
            try {
                // Same tag as ForegroundService, so starting either service cancels the other's
                // periodic check and queues a fresh one.
                WorkManager.getInstance(getBaseContext()).cancelAllWorkByTag("AUTO_WALL_CHECK" + "_" + getPackageName());
                PeriodicWorkRequest myWorkRequest = new PeriodicWorkRequest.Builder(WorkerServiceCheck.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES).addTag("AUTO_WALL_CHECK" + "_" + getPackageName()).build();
                WorkManager.getInstance(getBaseContext()).enqueue(myWorkRequest);
            }
            catch (IllegalStateException e){
                e.printStackTrace();
            }


            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Unlike ForegroundService, the channel id carries no package suffix.
                NotificationChannel channel = new NotificationChannel(ChannelID, getString(R.string.auto_wallpaper_service_tittle), NotificationManager.IMPORTANCE_NONE);
                channel.setDescription(getString(R.string.auto_wallpaper_service_description));
                channel.setShowBadge(false);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getBaseContext());
            if(new DataStoreEditor(this).getInt("no_ads_pro_", 0) == 1 || getResources().getBoolean(R.bool.is_pro_version)){
                taskStackBuilder.addNextIntent(new Intent(this, SettingsAutoWallpaperActivity.class));
            }
            else{
                taskStackBuilder.addNextIntent(new Intent(this, MainActivity.class));
            }
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(101, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(getApplicationContext(), ChannelID);
            }
            else {
                builder = new NotificationCompat.Builder(getApplicationContext());
            }
            builder.setSmallIcon(R.drawable.icon_notification_sevice)
                    .setContentTitle(getString(R.string.auto_wallpaper_service_tittle))
                    .setContentText(getString(R.string.auto_wallpaper_service_description))
                    .setLargeIcon(null)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.auto_wallpaper_service_description)))
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            }
            else {
                startForeground(1, builder.build());
            }

            // Removing any earlier registration first keeps at most one registration active; the
            // exception when none exists is ignored.
            try {
                unregisterReceiver(mScreenReceiverBroadcastReceiver);
            } catch (Exception e) {
            }
            // Screen on and off broadcasts reach only receivers registered at runtime; a
            // not-exported receiver still gets these system broadcasts.
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mScreenReceiverBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                registerReceiver(mScreenReceiverBroadcastReceiver, filter);
            }
        }
        else{
            // No foreground state and no receiver, so the system won't restart the service for
            // this start.
            return START_NOT_STICKY;
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ignores the exception raised when the receiver was never registered, as after a rejected
        // start.
        try {
            unregisterReceiver(mScreenReceiverBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the foreground flag of this class's entry among running services, or false when it
     * is not found.
     */
    public boolean isForeground(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (ForegroundServiceLook.class.getName().equals(service.service.getClassName())){
                return service.foreground;
            }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the service as a foreground service; any exception from the start is printed and
     * swallowed.
     */
    public static void startAutoWallLook(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, ForegroundServiceLook.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
