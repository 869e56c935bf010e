/*
 * Keeps the one application instance in a static field, sets up ActiveAndroid so entity rows can
 * be read and saved, and gives WorkManager a configuration that logs at INFO and above.
 */
package ru.pelvaFen;

import android.app.Application;
import android.util.Log;

import androidx.work.Configuration;

import com.activeandroid.ActiveAndroid;

public class FonApplication extends Application implements Configuration.Provider {
    // Ad and subscription flags; 0, as ads and billing are not rebuilt.
    public static int AD_SHOW, AD_STOP, SUBSCRIBED_STATUS;
    private static FonApplication sInstance;

    public static FonApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs, so getInstance callers must run after the application is created.
        sInstance = this;
        ActiveAndroid.initialize(this);
    }

    // WorkManager starts on demand with this configuration.
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();
    }
}
