/*
 * Tests the auto wallpaper flow: the settings screen starting and stopping services, the timed and
 * screen off services changing the wallpaper between the two liked rows, the check worker, the
 * notification's target and the daily push task. Each test starts with RED and BLUE liked, so the
 * newest-first order is BLUE then RED.
 */
package ru.pelvaFen.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import ru.pelvaFen.Host;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.SettingsAutoWallpaperActivity;
import ru.pelvaFen.wallpapers.auto.ForegroundService;
import ru.pelvaFen.wallpapers.auto.ForegroundServiceLook;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.auto.WorkerServiceCheck;
import ru.pelvaFen.wallpapers.push.PushTaskService;

public class AutoWallpaperTest extends Host {

    /** ForegroundService as the system lists it: foreground once started. */
    public static class ListedService extends ForegroundService {
        @Override
        public boolean isForeground() {
            // Keeps the parent's answer for this call, then gives the shadow ActivityManager a
            // foreground entry for ForegroundService, so later lookups find it listed.
            boolean running = super.isForeground();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(this, ForegroundService.class);
            info.foreground = true;
            shadowOf(getSystemService(ActivityManager.class)).setServices(List.of(info));
            return running;
        }
    }

    @Before
    public void likeTwo() throws Exception {
        liked(RED, 1);
        liked(BLUE, 2);
    }

    Intent apply(boolean on, boolean screenOff, String interval) {
        // Builds a fresh settings screen each time, sets the three controls and presses apply; the
        // return is the next started service, or null when none was started.
        SettingsAutoWallpaperActivity settings = Robolectric.setupActivity(SettingsAutoWallpaperActivity.class);
        ((CheckBox) settings.findViewById(R.id.auto_wallpaper_enabled)).setChecked(on);
        ((CheckBox) settings.findViewById(R.id.change_on_screen_off)).setChecked(screenOff);
        ((EditText) settings.findViewById(R.id.interval)).setText(interval);
        settings.findViewById(R.id.apply).performClick();
        return shadowOf(app).getNextStartedService();
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    int wallpaper() {
        // The colour of the system wallpaper held by the shadow WallpaperManager, 0 before any is
        // set.
        return color(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void timedServiceChangesWallpaperEachInterval() throws Exception {
        // Interval "1" saves one second; the waits below expect BLUE, RED, BLUE, WallController's
        // order from index 0 wrapping round.
        Intent started = apply(true, false, "1");
        assertEquals(ForegroundService.class.getName(), target(started));
        // Starts ListedService, the subclass above, from the started intent, with flags 0 and
        // start id 1.
        ServiceController<ListedService> service = Robolectric.buildService(ListedService.class, started).create().startCommand(0, 1);
        assertEquals("Auto wallpaper", title(shadowOf(service.get()).getLastForegroundNotification()));
        // The service is expected to have queued the check work under this tag.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosByTag("AUTO_WALL_CHECK_ru.pelvaFen").get().get(0).getState());
        idleUntil(() -> wallpaper() == BLUE);
        idleUntil(() -> wallpaper() == RED);
        idleUntil(() -> wallpaper() == BLUE);
        service.destroy();
    }

    @Test
    public void screenOffChangesWallpaper() throws Exception {
        Intent started = apply(true, true, "");
        assertEquals(ForegroundServiceLook.class.getName(), target(started));
        Robolectric.buildService(ForegroundServiceLook.class, started).create().startCommand(0, 1);
        // Each screen off broadcast must set the next image: BLUE first, then RED.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleUntil(() -> wallpaper() == BLUE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleUntil(() -> wallpaper() == RED);
    }

    @Test
    public void switchingOffStopsBothAndBadIntervalKeepsSaved() {
        apply(true, false, "60");
        // Switching off starts nothing, so the next started service is null; "abc" fails to parse
        // and 60 stays saved.
        assertNull(apply(false, true, "abc"));
        assertEquals(60, WallTaskService.getIntervalCheng(app));
        // Stopped services are read oldest first, and each apply stops the timed service and then
        // the screen off one.
        assertEquals(ForegroundService.class.getName(), target(shadowOf(app).getNextStoppedService()));
        assertEquals(ForegroundServiceLook.class.getName(), target(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void checkWorkerStartsMatchingServiceOnlyWhileOn() throws Exception {
        TestListenableWorkerBuilder.from(app, WorkerServiceCheck.class).build().startWork().get();
        // Auto wallpaper is off until saved, so the worker starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        // Writes the key WallController reads, with screen off still unset, so the timed service
        // is expected.
        new DataStoreEditor(app).putBoolean("auto_wall", true);
        TestListenableWorkerBuilder.from(app, WorkerServiceCheck.class).build().startWork().get();
        assertEquals(ForegroundService.class.getName(), target(shadowOf(app).getNextStartedService()));
    }

    String notificationOpens() {
        // Starts and destroys a screen off service only to read the content intent of its
        // foreground notification.
        ServiceController<ForegroundServiceLook> service = Robolectric.buildService(ForegroundServiceLook.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        service.destroy();
        return target(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void notificationOpensSettingsOnlyWhenPro() {
        apply(true, true, "");
        assertEquals(MainActivity.class.getName(), notificationOpens());
        // Same preferences file; the test expects this int set to 1 to switch the notification's
        // target to the settings screen.
        new DataStoreEditor(app).putInt("no_ads_pro_", 1);
        assertEquals(SettingsAutoWallpaperActivity.class.getName(), notificationOpens());
    }

    @Test
    public void pushTaskIsScheduledOnceAndPostsNotification() throws Exception {
        PushTaskService.startTaskService(app, true);
        WorkInfo task = WorkManager.getInstance(app).getWorkInfosForUniqueWork("push_task").get().get(0);
        // A second call with keep must leave the first schedule: one work info with the same id.
        PushTaskService.startTaskService(app, true);
        List<WorkInfo> tasks = WorkManager.getInstance(app).getWorkInfosForUniqueWork("push_task").get();
        assertEquals(1, tasks.size());
        assertEquals(task.getId(), tasks.get(0).getId());
        // Tells the test driver the period has passed, so the worker runs and posts its
        // notification.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(task.getId());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("New wallpapers", title(notification));
        assertEquals(MainActivity.class.getName(), target(shadowOf(notification.contentIntent).getSavedIntent()));
    }
}
