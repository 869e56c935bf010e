/*
 * Base for image grid fragments: builds a swipe-to-refresh grid of QualityImage.SPAN columns with
 * a scroll bar and a LoadedBox, then asks the subclass to attach its adapter and load page 0.
 * Subclasses decide what data comes in, how later pages load, and when a refresh ends by calling
 * refreshDone. A receiver field redraws every cell of the grid's adapter when it gets a broadcast.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.turingtechnologies.materialscrollbar.MaterialScrollBar;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.views.LoadedBox;

/**
 * A pull-to-refresh grid of images with a scroll bar and a loading/empty state.
 */
public abstract class AbstractGridFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected MaterialScrollBar mMaterialScrollBar;
    protected LoadedBox mLoadedBox;
    protected boolean needShowBar = true;
    protected BroadcastReceiver mUpdatedItemReceier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws every cell rather than one, since the broadcast carries no position; the
            // adapter must already be set.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), QualityImage.SPAN));
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mMaterialScrollBar = view.findViewById(R.id.scroll_bar);
        mLoadedBox = view.findViewById(R.id.loaded_box);
        // The adapter is set before loadData(0) so the first page has somewhere to go.
        setupAdapterWithViewPager();
        loadData(0);
        return view;
    }

    protected abstract void setupAdapterWithViewPager();

    public abstract void loadData(int page);

    public abstract void loadNext(int page);

    protected abstract void trackUp();

    public void refreshDone() {
        // Stops the pull-to-refresh spinner only; the grid's data is not touched.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
