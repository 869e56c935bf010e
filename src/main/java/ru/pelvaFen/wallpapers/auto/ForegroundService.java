/*
 * Keeps a foreground service running while auto wallpaper is enabled, and on each start it does
 * work only when the service is not yet foreground. That start queues a periodic
 * WorkerServiceCheck, posts the service notification, enters the foreground and starts a worker
 * thread. The thread changes the wallpaper, starts PushTaskService, then sleeps for the configured
 * interval, repeating until onDestroy clears RunThread or the service stops being foreground. A
 * disabled feature or an already-foreground service returns START_NOT_STICKY and starts nothing.
 */
package ru.pelvaFen.wallpapers.auto;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.SettingsAutoWallpaperActivity;
import ru.pelvaFen.wallpapers.auto.controller.WallController;
import ru.pelvaFen.wallpapers.push.PushTaskService;

public class ForegroundService extends Service {
    String ChannelID = "ForegroundService";
    /**
     * Loop flag shared with the worker thread, checked before each pass and set false in
     * onDestroy.
     */
    boolean RunThread = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ForegroundServiceCheck", "start");
        // On a redelivered start the flag is set true again so a new loop can run.
        if((flags & START_FLAG_REDELIVERY) != 0){
            RunThread = true;
            Log.d("ForegroundServiceCheck", "flags true");
        }
        WallController wallController = new WallController(getBaseContext());
        // The foreground check keeps a repeated start from spawning a second loop thread while one
        // service is already foreground.
        if(wallController.isEnabledAutoWall && !isForeground()){
            Log.d("ForegroundServiceCheck", "check");
            try {
                // Cancelling the tag before enqueueing replaces any earlier periodic check, every
                // 15 minutes with a 5-minute flex window; an IllegalStateException is printed and
                // the start continues.
                WorkManager.getInstance(getBaseContext()).cancelAllWorkByTag("AUTO_WALL_CHECK" + "_" + getPackageName());
                PeriodicWorkRequest myWorkRequest = new PeriodicWorkRequest.Builder(WorkerServiceCheck.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES).addTag("AUTO_WALL_CHECK" + "_" + getPackageName()).build();
                WorkManager.getInstance(getBaseContext()).enqueue(myWorkRequest);
            }
            catch (IllegalStateException e){
                e.printStackTrace();
            }

            NotificationCompat.Builder builder;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channel id is ChannelID plus the package name, at IMPORTANCE_NONE; recreating an
                // existing channel id updates it without adding another.
                NotificationChannel channel = new NotificationChannel(ChannelID + getPackageName(), getString(R.string.auto_wallpaper_service_tittle), NotificationManager.IMPORTANCE_NONE);
                channel.setDescription(getString(R.string.auto_wallpaper_service_description));
                channel.setShowBadge(false);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getBaseContext());
            // Tapping the notification opens the auto wallpaper settings when the stored
            // no_ads_pro_ value is 1 or the build is a pro version, otherwise MainActivity;
            // FLAG_IMMUTABLE is added from API 23.
            if(new DataStoreEditor(this).getInt("no_ads_pro_", 0) == 1 || getResources().getBoolean(R.bool.is_pro_version)){
                taskStackBuilder.addNextIntent(new Intent(this, SettingsAutoWallpaperActivity.class));
            }
            else{
                taskStackBuilder.addNextIntent(new Intent(this, MainActivity.class));
            }
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(101, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(getApplicationContext(), ChannelID + getPackageName());
            }
            else {
                builder = new NotificationCompat.Builder(getApplicationContext());
            }
            builder.setSmallIcon(R.drawable.icon_notification_sevice)
                    .setContentTitle(getString(R.string.auto_wallpaper_service_tittle))
                    .setContentText(getString(R.string.auto_wallpaper_service_description))
                    .setLargeIcon(null)
                    .setVibrate(new long[]{0L})
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.auto_wallpaper_service_description)))
                    .build();
            // From API 34 the foreground type special use is passed with notification id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            }
            else {
                startForeground(1, builder.build());
            }
            // Each pass catches and prints any exception so the loop survives a failed change; an
            // interval of 60 sleeps 60000 ms, and an interrupt only cuts the sleep short.
            new Thread(() -> {
                while (RunThread && isForeground()) {
                    Log.d("ForegroundServiceCheck", "change");
                    try {
                        wallController.start(false);
                        PushTaskService.startTaskService(getApplicationContext(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(WallTaskService.getIntervalCheng(this) * 1000L);
                    } catch (InterruptedException e) {
                    }
                }
            }).start();
        }
        else{
            return START_NOT_STICKY;
        }
        // If the process is killed, the system restarts the service and redelivers the intent with
        // START_FLAG_REDELIVERY.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunThread = false;
        Log.d("ForegroundServiceCheck", "destroy");
    }

    /**
     * Looks up this class among running services and returns its foreground flag, or false when it
     * is not listed.
     */
    public boolean isForeground(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (ForegroundService.class.getName().equals(service.service.getClassName())){
                return service.foreground;
            }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any exception from starting the service, such as a start refused by the system, is printed
     * and swallowed.
     */
    public static void startAutoWall(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, ForegroundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
