/*
 * A centred layout with a progress bar and an empty-state text, built in code; one private helper
 * sets both visibilities for each of the three states.
 */
package ru.pelvaFen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelvaFen.R;

/**
 * Shows a list's state over it: loading, empty, or nothing once there is a result.
 */
public class LoadedBox extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mEmpty;

    public LoadedBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mEmpty = new TextView(context);
        mEmpty.setText(R.string.favorites_empty);
        setGravity(Gravity.CENTER);
        addView(mProgress);
        addView(mEmpty);
        // Starts with both hidden, so nothing shows over the list until load or empty is called.
        result();
    }

    public void load() {
        show(VISIBLE, GONE);
    }

    public void empty() {
        show(GONE, VISIBLE);
    }

    public void result() {
        show(GONE, GONE);
    }

    private void show(int progress, int empty) {
        // GONE rather than INVISIBLE, so a hidden child takes no room.
        mProgress.setVisibility(progress);
        mEmpty.setVisibility(empty);
    }
}
