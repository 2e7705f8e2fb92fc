/*
 * Fills three sideways lists: the pattern and PIN themes from ThemeResources through ThemeAdapter,
 * told apart only by its third argument, and the wallpaper files in assets through
 * WallpaperAdapter. listWallpapers is static and is also called by the wallpaper display screen,
 * which picks an entry by position, so both screens rely on the asset listing coming back the same
 * way each time. The toolbar's up arrow finishes the activity.
 */
package com.melvidor.alpha.applock.module.theme;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.adapter.ThemeAdapter;
import com.melvidor.alpha.applock.adapter.WallpaperAdapter;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.base.ThemeResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the pattern themes, the PIN themes and the wallpapers; picking one opens its preview.
 */
public class ThemeChooserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Shows the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupList(R.id.rv_pattern_themes, new ThemeAdapter(ThemeResources.getPatternThemes(), this, 1));
        setupList(R.id.rv_pin_themes, new ThemeAdapter(ThemeResources.getPinThemes(), this, 2));
        setupList(R.id.rv_wallpapers, new WallpaperAdapter(listWallpapers(getAssets()), this));
    }

    /**
     * The wallpaper files in assets/wallpaper/, in the order the display screen reads them.
     */
    public static List<String> listWallpapers(AssetManager assets) {
        try {
            // AssetManager.list gives names relative to the folder, so callers must prefix
            // "wallpaper/" themselves; copying into an ArrayList makes the result resizable.
            return new ArrayList<>(Arrays.asList(assets.list("wallpaper")));
        } catch (IOException e) {
            // A failed listing yields an empty list, so the wallpaper row is just empty.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        // Each list scrolls sideways; false keeps the first item at the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled like back: the activity is finished, with no parent navigation.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
