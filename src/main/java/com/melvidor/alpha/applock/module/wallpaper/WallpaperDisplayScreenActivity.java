/*
 * Opens the entry at the "position" extra of the wallpaper asset listing, decodes it with the
 * screen size as the target, and on the button stores its asset path in the "MY_PREFS" preferences
 * and closes.
 */
package com.melvidor.alpha.applock.module.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.module.theme.ThemeChooserActivity;
import com.melvidor.alpha.applock.util.BitmapUtils;

/**
 * Shows one wallpaper from assets/wallpaper/ full screen; the button makes it the lock screens'
 * background.
 */
public class WallpaperDisplayScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_display);
        // The position defaults to 0 and indexes the listing the chooser also builds, so a
        // position past its end, or an empty listing, throws here.
        final String wallpaperPath = "wallpaper/"
                + ThemeChooserActivity.listWallpapers(getAssets()).get(getIntent().getIntExtra("position", 0));
        ImageView wallpaper = findViewById(R.id.iv_wallpaper);
        // The screen's pixel width and height are passed as the target size for decoding.
        wallpaper.setImageBitmap(BitmapUtils.decodeSampledFromAsset(this, wallpaperPath,
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read by the pattern and PIN screens as their background
                getSharedPreferences("MY_PREFS", MODE_PRIVATE).edit().putString("wallpaperr", wallpaperPath).apply();
                // apply writes to disk asynchronously, so finishing straight away does not wait
                // for it.
                finish();
            }
        });
    }
}
