/*
 * Callbacks the favourites adapter makes on a tap and after a long-press removal.
 */
package ru.pelvaFen.ui.interfaces;

import android.view.View;

public interface IItemListener {
    void onItemSelected(int position, View view);

    void deleteImage();
}
