/*
 * Shows the main screen: keeps the ad holder views in static fields, opens the auto wallpaper
 * settings from a button, and puts the favourites grid fragment into its container.
 */
package ru.pelvaFen.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.fragments.FavoriteListGridFragment;

public class MainActivity extends FragmentActivity {
    /**
     * Where ads would show. No ad service is rebuilt, so both stay empty.
     */
    public static View mAdsLayout, mBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAdsLayout = findViewById(R.id.ads_layout);
        mBannerAdView = findViewById(R.id.banner_ad_view);
        findViewById(R.id.auto_wallpaper).setOnClickListener(v -> startActivity(new Intent(this, SettingsAutoWallpaperActivity.class)));
        // Only on a fresh start; after recreation the fragment manager restores the grid itself,
        // and adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, FavoriteListGridFragment.getInstance(1, "", 0, "", 0, "", ""))
                    .commit();
    }
}
