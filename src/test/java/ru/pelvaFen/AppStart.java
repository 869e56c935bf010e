/*
 * A Robolectric run that saves a number of liked rows, opens MainActivity, and waits until the
 * grid has laid out its cells and the last one shows an image; it then prints the visible view
 * tree with its texts and which images are loaded.
 */
package ru.pelvaFen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelvaFen.ui.activities.MainActivity;

/**
 * Starts the app in its host and prints what its first screen shows:
 * mvn -q test -Dtest=AppStart [-Dliked=N], with N liked images put in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        int liked = Integer.getInteger("liked", 0);
        // Colours cycle by shifting 0xFF by 0, 8 or 16 bits: i = 0, 1, 2 give blue, green and red,
        // and dates 0, 1, 2 set their order.
        for (int i = 0; i < liked; i++) Host.liked(0xFF << (8 * (i % 3)), i);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup grid = activity.findViewById(R.id.recycler);
        // Waits for at most 12 cells, the count the run expects on screen at once.
        Host.idleUntil(() -> grid.getChildCount() == Math.min(liked, 12)
                && (liked == 0 || ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null));
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) text = " showing an image";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
