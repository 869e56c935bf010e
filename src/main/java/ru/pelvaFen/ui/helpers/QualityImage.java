/*
 * Holds the grid's column count and the cell side that previews are sized and loaded at.
 */
package ru.pelvaFen.ui.helpers;

import android.content.Context;

public class QualityImage {
    /**
     * Columns of the favourites grid, and the side in pixels that its previews are loaded at.
     */
    public static final int SPAN = 3;
    public static int size = 360;

    /**
     * Keeps the side of a cell for the screen's shorter side in pixels: 1080 gives 360.
     */
    public static int getImageQuality(Context context, int shorterSide) {
        // Floors at 1: a side of 2 would divide to 0.
        size = Math.max(1, shorterSide / SPAN);
        return size;
    }
}
