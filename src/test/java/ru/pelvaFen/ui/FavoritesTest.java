/*
 * Tests the favourites grid in Robolectric: order and filtering of liked rows, the scroll bar and
 * empty state, tap to preview and reload on return, long-press removal, pull to refresh, and the
 * locale wrapper. Rows are saved before the activity opens, and checks wait on the main looper
 * because images load off the main thread.
 */
package ru.pelvaFen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import ru.pelvaFen.Host;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.fragments.FavoriteListGridFragment;
import ru.pelvaFen.ui.views.LoadedBox;
import ru.pelvaFen.utils.ContextWrapper;

public class FavoritesTest extends Host {
    MainActivity activity;
    RecyclerView grid;

    void open(int items) throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        grid = activity.findViewById(R.id.recycler);
        // Waits for at least this many laid-out cells.
        idleUntil(() -> grid.getChildCount() >= items);
    }

    FavoriteListGridFragment fragment() {
        return (FavoriteListGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static int shown(View view) {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
        // 0 while no image is set, so a wait keeps polling instead of failing.
        return image == null ? 0 : color(image.getBitmap());
    }

    boolean emptyShown() {
        // Child 1 is the empty text, as LoadedBox adds the progress bar first.
        return ((LoadedBox) activity.findViewById(R.id.loaded_box)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gridShowsLikedNewestFirst() throws Exception {
        liked(RED, 1);
        liked(BLUE, 2);
        ImgObj unliked = liked(0x00FF00, 3);
        unliked.isLiked = false;
        unliked.save();
        open(2);
        // BLUE has date 2 and RED date 1, so newest first puts BLUE in cell 0; the green row is no
        // longer liked and must not show.
        idleUntil(() -> shown(grid.getChildAt(0)) == BLUE && shown(grid.getChildAt(1)) == RED);
        assertFalse(emptyShown());
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_bar).getVisibility());
    }

    @Test
    public void scrollBarPastFiftyAndEmptyStateWithoutFavourites() throws Exception {
        for (int i = 0; i < 51; i++) liked(RED, i);
        open(0);
        // With 51 liked rows the scroll bar must become visible.
        idleUntil(() -> activity.findViewById(R.id.scroll_bar).getVisibility() == View.VISIBLE && grid.getChildCount() > 6);
        for (ImgObj img : ImgObj.getLiked()) {
            img.isLiked = false;
            img.save();
        }
        fragment().loadData(0);
        grid.scrollBy(0, 5000);
        idleUntil(() -> emptyShown() && grid.getChildCount() == 0);
    }

    @Test
    public void tapOpensPreviewAndReturnReloads() throws Exception {
        liked(RED, 1);
        liked(BLUE, 2);
        open(2);
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(2, intent.getIntExtra("max", 0));
        View preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get().findViewById(R.id.preview_image);
        // Cell 1 holds RED, the older row, so the preview for position 1 must show RED.
        idleUntil(() -> shown(preview) == RED);
        liked(BLUE, 3);
        // Returning from the preview must reload from the database, picking up the third row saved
        // while it was open.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> grid.getChildCount() == 3);
    }

    @Test
    public void longPressRemovesFavourite() throws Exception {
        liked(RED, 1);
        liked(BLUE, 2);
        open(2);
        // Cell 1 is RED; removing it leaves BLUE as one saved row and one adapter item.
        grid.getChildAt(1).performLongClick();
        assertEquals(1, ImgObj.getLiked().size());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("ru.pelvaFen.ACTION.UPDATED_ITEM", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(emptyShown());
        grid.getChildAt(0).performLongClick();
        assertTrue(ImgObj.getLiked().isEmpty());
        // Removing the last one must switch LoadedBox to its empty text.
        assertTrue(emptyShown());
    }

    @Test
    public void pullToRefreshSyncsAndReloads() throws Exception {
        liked(RED, 1);
        open(1);
        liked(BLUE, 2);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        // Calls the refresh callback directly, as a swipe would; the wait needs both the new row
        // and the spinner stopped.
        fragment().onRefresh();
        idleUntil(() -> grid.getChildCount() == 2 && !swipe.isRefreshing());
    }

    @Test
    public void wrapUsesTheLocale() {
        Locale locale = Locale.CANADA_FRENCH;
        assertEquals(locale, ContextWrapper.wrap(app, locale).getResources().getConfiguration().getLocales().get(0));
    }
}
