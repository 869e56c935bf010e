/*
 * Holds the grid's image rows in its own list and binds each to an ImageView built in code,
 * QualityImage.size high. A tap passes the position to the listener; a long press takes the row
 * out of the list, saves it as not liked, broadcasts the change and asks the listener to react to
 * the deletion.
 */
package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.interfaces.IItemListener;

/**
 * The favourites grid's square previews. A tap selects an item, a long press un-likes it.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ImgObj> mItems = new ArrayList<>();
    private final Activity mActivity;
    private final IItemListener mListener;
    private final Fragment mFragment;

    public FavoriteAdapter(Activity activity, IItemListener listener, Fragment fragment) {
        mActivity = activity;
        mListener = listener;
        mFragment = fragment;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * page 0 replaces the contents; any other page appends after them.
     */
    public void initData(List<ImgObj> data, int page, int max, int scrollState) {
        if (page == 0)
            mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mActivity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QualityImage.size));
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Listeners are set once per holder and read the position at click time, so a recycled
        // view reports the row it currently shows.
        view.setOnClickListener(v -> mListener.onItemSelected(holder.getBindingAdapterPosition(), v));
        view.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // The row leaves the list before notifyItemRemoved, which must see the new count;
            // removing index 1 from two items leaves one.
            ImgObj img = mItems.remove(position);
            img.isLiked = false;
            img.save();
            notifyItemRemoved(position);
            mActivity.sendBroadcast(new Intent("ru.pelvaFen.ACTION.UPDATED_ITEM"));
            mListener.deleteImage();
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(mFragment).load(mItems.get(position).url).override(QualityImage.size).centerCrop()
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
