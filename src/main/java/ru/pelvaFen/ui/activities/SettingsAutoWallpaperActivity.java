/*
 * Fills three controls from the saved settings, and on apply writes them back to the shared
 * preferences and restarts the matching auto wallpaper service. The timed service runs when auto
 * wallpaper is on and screen off is not, the screen off service when both are on, and neither when
 * auto wallpaper is off. WorkerServiceCheck chooses between the two in the same way.
 */
package ru.pelvaFen.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperHelper;
import ru.pelvaFen.wallpapers.auto.ForegroundService;
import ru.pelvaFen.wallpapers.auto.ForegroundServiceLook;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.auto.controller.WallController;

/**
 * Auto wallpaper settings: on/off, change on screen off, and the interval in seconds.
 */
public class SettingsAutoWallpaperActivity extends Activity {
    private CheckBox mEnabled, mScreenOff;
    private EditText mInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_auto_wallpaper);
        mEnabled = findViewById(R.id.auto_wallpaper_enabled);
        mScreenOff = findViewById(R.id.change_on_screen_off);
        mInterval = findViewById(R.id.interval);
        // The enabled flag is read through WallController, which loads it from the same
        // preferences file in its constructor.
        mEnabled.setChecked(new WallController(this).isEnabledAutoWall);
        mScreenOff.setChecked(AutoWallpaperHelper.getUnlockChangeWall(this));
        mInterval.setText(String.valueOf(WallTaskService.getIntervalCheng(this)));
        findViewById(R.id.apply).setOnClickListener(v -> apply());
    }

    /**
     * Saves the settings and starts the service that matches them, or none when switched off.
     */
    private void apply() {
        DataStoreEditor store = new DataStoreEditor(this);
        store.putBoolean(WallController.KEY_AUTO_WALL, mEnabled.isChecked());
        store.putBoolean(AutoWallpaperHelper.KEY_UNLOCK_CHANGE_WALL, mScreenOff.isChecked());
        try {
            // Spaces at either end are trimmed first; text such as "abc" or an empty field throws,
            // and the catch below skips this one write.
            store.putInt(WallTaskService.KEY_INTERVAL, Integer.parseInt(mInterval.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // keeps the saved interval
        }
        // Both services are stopped before either is started, so switching from one mode to the
        // other leaves only the new one running.
        stopService(new Intent(this, ForegroundService.class));
        stopService(new Intent(this, ForegroundServiceLook.class));
        if (!mEnabled.isChecked())
            return;
        if (mScreenOff.isChecked())
            ForegroundServiceLook.startAutoWallLook(this);
        else
            ForegroundService.startAutoWall(this);
    }
}
