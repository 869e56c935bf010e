/*
 * Loads one liked image into the preview view by index, reading the liked list again from the
 * database.
 */
package ru.pelvaFen.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;

/**
 * Shows the liked image at the "position" extra, counted in the favourites grid's order.
 */
public class PreviewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        int position = getIntent().getIntExtra("position", 0);
        List<ImgObj> liked = ImgObj.getLiked();
        // An index past the end, for example after the favourite was removed, leaves the view
        // empty instead of throwing.
        if (position < liked.size())
            Glide.with(this).load(liked.get(position).url).into((ImageView) findViewById(R.id.preview_image));
    }
}
