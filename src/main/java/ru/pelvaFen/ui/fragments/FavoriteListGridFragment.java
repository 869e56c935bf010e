/*
 * Shows the user's liked images in a grid, reading rows with is_liked = 1 from the local
 * ActiveAndroid table and handing them to FavoriteAdapter newest first. A pull-to-refresh only
 * starts FavoriteJob; the list reloads when a broadcast with ACTION_FAVORITE_SYNC reaches
 * mSyncReceiver, which calls refreshDone. Tapping an item opens PreviewImageActivity for a result,
 * and coming back with REQUEST_UPDATE reloads page 0 again. Both receivers are registered on the
 * host activity in onCreateView and unregistered in onDestroyView, so those two steps must stay
 * paired.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.FavoriteAdapter;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.interfaces.IItemListener;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

public class FavoriteListGridFragment extends AbstractGridFragment implements IItemListener {
    public static final String TAG = "FavoriteListGridFragment";
    /**
     * Action the sync receiver reacts to; a sender must broadcast this action, compared
     * case-insensitively, to trigger a reload.
     */
    public static final String ACTION_FAVORITE_SYNC = "action_fav_sync_finish";
    /**
     * Request code used by onItemSelected; onActivityResult reloads whenever this code comes back,
     * whatever the result code.
     */
    public static final int REQUEST_UPDATE = 101;
    FavoriteAdapter mAdapter;
    /**
     * Total count of liked rows, written on the background thread only when page 0 loads and read
     * in onPostExecute as the adapter's maximum.
     */
    private int mMax;
    BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_FAVORITE_SYNC))
                refreshDone();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPDATE) {
            loadData(0);
        }
    }

    /**
     * Stores the seven values in the fragment's argument bundle under keys equal to the parameter
     * names, so they survive re-creation of the fragment.
     */
    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color) {
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        arg.putString("tip", tip);
        arg.putInt("top", top);
        arg.putString("sch", sch);
        arg.putInt("spn", spn);
        arg.putString("rzr", rzr);
        arg.putString("color", color);

        FavoriteListGridFragment fragment = new FavoriteListGridFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter mainFilter = new IntentFilter(ACTION_FAVORITE_SYNC);
        // The overload taking a flag exists from API 26; older devices use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mSyncReceiver, mainFilter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(mSyncReceiver, mainFilter);
        }

        IntentFilter filter = new IntentFilter("ru.pelvaFen.ACTION.UPDATED_ITEM");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mUpdatedItemReceier, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(mUpdatedItemReceier, filter);
        }
        // Only when all three flags are zero is bottom padding added, equal to the ad layout's
        // height, or else the banner's; a view not yet measured (height 0) adds none.
        if (FonApplication.AD_SHOW == 0 && FonApplication.AD_STOP == 0 && FonApplication.SUBSCRIBED_STATUS == 0){
            if (MainActivity.mAdsLayout != null && MainActivity.mAdsLayout.getHeight() > 0) {
                container.setPadding(0, 0, 0, MainActivity.mAdsLayout.getHeight());
            } else if (MainActivity.mBannerAdView != null && MainActivity.mBannerAdView.getHeight() > 0) {
                container.setPadding(0, 0, 0, MainActivity.mBannerAdView.getHeight());
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The scroll bar is hidden on every resume; loadFromDb shows it again only for a list over
        // 50 items.
        mMaterialScrollBar.setScrollBarHidden(true);
        mMaterialScrollBar.setVisibility(View.GONE);

        // Redraws all items so changes made in the preview screen show on return.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapterWithViewPager() {
        // Shorter screen side in pixels, e.g. 1080 for a 1080x2340 display, passed on to
        // QualityImage.
        int shorterSide = Math.min(DisplayUtils.getDensity(getActivity()).heightPixels, DisplayUtils.getDensity(getActivity()).widthPixels);
        QualityImage.getImageQuality(getContext(), shorterSide);
        mAdapter = new FavoriteAdapter(getActivity(), this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData(int page) {
        // Page 0 puts mLoadedBox into its loading state before the query starts.
        if (page == 0)
            mLoadedBox.load();
        loadFromDb(page);
    }

    private void loadFromDb(final int page) {
        mAdapter.clear();
        new AsyncTask<Void, Void, List<ImgObj>>() {
            @Override
            protected List<ImgObj> doInBackground(Void... params) {
                if (page == 0) {
                    // The count runs only for page 0, so other pages reuse the last stored mMax.
                    mMax = new Select().from(ImgObj.class).where("is_liked = 1").count();
                    // This clear is posted to the main looper before doInBackground returns, so it
                    // runs ahead of onPostExecute and initData.
                    new Handler(Looper.getMainLooper()).post(mAdapter::clear);
                }
                // The query ignores page and loads every liked row, sorted ascending by
                // updated_date, then reversed: dates 1, 3, 2 come back as 1, 2, 3 and end up 3, 2,
                // 1.
                List<ImgObj> data = new Select().from(ImgObj.class).where("is_liked = 1").orderBy("updated_date").execute();
                Collections.reverse(data);
                return data;
            }

            @Override
            protected void onPostExecute(List<ImgObj> imgObjs) {
                super.onPostExecute(imgObjs);
                mAdapter.initData(imgObjs, page, mMax, mRecyclerView.getScrollState());
                // An empty page 0 shows the empty state with no scroll bar; a non-empty result
                // shows the list, and when needShowBar is set the bar appears only above 50 items
                // (51 shows it, 50 hides it).
                if (page == 0 && (imgObjs.size() == 0)) {
                    mMaterialScrollBar.setScrollBarHidden(true);
                    mMaterialScrollBar.setVisibility(View.GONE);
                    mLoadedBox.empty();
                } else {
                    if (imgObjs.size() > 0) {
                        mLoadedBox.result();
                        if (needShowBar) {
                            if (imgObjs.size() <= 50) {
                                mMaterialScrollBar.setScrollBarHidden(true);
                                mMaterialScrollBar.setVisibility(View.GONE);
                            } else {
                                mMaterialScrollBar.setScrollBarHidden(false);
                                mMaterialScrollBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Swipe refresh is enabled again after every load, whatever the outcome.
                mSwipeRefreshLayout.setEnabled(true);
            }
        }.execute();
    }

    @Override
    protected void trackUp() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each unregister has its own try, so a failure on the first still lets the second run;
        // exceptions are only printed.
        try {
            getActivity().unregisterReceiver(mUpdatedItemReceier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActivity().unregisterReceiver(mSyncReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNext(int page) {

    }


    @Override
    public void onRefresh() {
        // Starts the sync job only; the grid updates later through mSyncReceiver and refreshDone.
        FavoriteJob.start();
    }

    @Override
    public void refreshDone() {
        super.refreshDone();
        mAdapter.clear();
        loadData(0);
    }

    @Override
    public void onItemSelected(int position, View view) {
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("position", position);
        // The current item count goes to the preview as its maximum, next to the tapped position.
        intent.putExtra("max", mAdapter.getItemCount());
        startActivityForResult(intent, REQUEST_UPDATE);
    }

    @Override
    public void deleteImage() {
        // When the adapter is empty after a removal, switches to the empty state and hides the
        // scroll bar.
        if (mAdapter.getItemCount() == 0) {
            mLoadedBox.empty();
            mMaterialScrollBar.setScrollBarHidden(true);
            mMaterialScrollBar.setVisibility(View.GONE);
        }
    }

}
