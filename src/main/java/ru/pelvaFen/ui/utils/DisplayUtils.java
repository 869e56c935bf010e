/*
 * Returns the display metrics of the activity's resources, for density and screen size.
 */
package ru.pelvaFen.ui.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static DisplayMetrics getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
