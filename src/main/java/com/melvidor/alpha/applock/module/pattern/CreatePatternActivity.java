/*
 * Lets the user set a lock pattern in two passes. The first drawing of at least three cells is
 * held in recordedPattern, and a second identical drawing is saved through GestureStore and then
 * passed to onPatternConfirmed, which subclasses override to change what follows. LockPatternView
 * reports each finished drawing to onPatternDetected once onCreate registers this activity as its
 * listener. The reset control drops the held drawing so the user can start over. Before that
 * registration, onCreate picks the pattern theme and a background image from preferences.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.util.BitmapUtils;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.widget.LockPatternView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Set new pattern
 */
public class CreatePatternActivity extends BaseActivity implements LockPatternView.PatternListener {

    /**
     * Null until a valid first drawing is accepted; whether it is null decides if
     * onPatternDetected treats the next drawing as the first pass or as the confirmation.
     */
    protected List<LockPatternView.Cell> recordedPattern;
    @BindView(R.id.content_view)
    FrameLayout gesturePatternBg;
    @BindView(R.id.iv_theme)
    ImageView ivTheme;
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;
    @BindView(R.id.lock_pattern_view)
    LockPatternView lockPatternView;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    Context context;
    String wallpaperPath;
    private Bitmap themeBitmap = null;
    /**
     * Posted 500 ms after a rejected drawing to wipe the error display; it skips the clear when
     * the view is already empty.
     */
    private Runnable clearErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isPatternEmpty()) {
                lockPatternView.clearPattern();
            }
        }
    };
    private String deviceImagePath;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Mode and file name for the SharedPreferences that onCreate reads for the background image
     * paths.
     */
    int prefsMode = MODE_PRIVATE;
    public static String prefsName = "MY_PREFS";

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    /**
     * Default follow-up after confirmation: turns app locking on, starts LockService, sets is_lock
     * to false, opens MainActivity and closes this screen; ChangePatternActivity replaces all of
     * this.
     */
    protected void onPatternConfirmed() {
        PreferenceHelper.putBoolean("app_lock_state", true);
        startService(new Intent(this, LockService.class));
        PreferenceHelper.putBoolean("is_lock", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Drawings under three cells are rejected in either pass and recordedPattern is left as
        // is, so a short confirmation keeps the first drawing; only the tip text differs between
        // the passes.
        if (pattern.size() < 3) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.postDelayed(clearErrorRunnable, 500);
            if (recordedPattern == null) {
                tvLockTip.setText(R.string.lock_recording_incorrect_too_short);
            } else {
                tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
            }
            return;
        }

        // Example: draw four cells and they are copied here, the view clears and the tip asks for
        // confirmation; drawing the same four again matches, while any other sequence shows the
        // wrong state and keeps waiting. List.equals compares element by element in order, so the
        // same cells drawn in another order do not match.
        if (recordedPattern == null) {
            recordedPattern = new ArrayList<LockPatternView.Cell>();
            recordedPattern.addAll(pattern);
            lockPatternView.clearPattern();
            tvLockTip.setText(R.string.lock_need_to_confirm);
            tvReset.setVisibility(View.VISIBLE);
        } else if (recordedPattern.equals(pattern)) {
            // Saved before onPatternConfirmed so a subclass override of it can rely on the pattern
            // already being stored.
            GestureStore.getInstance(this).save(recordedPattern);
            lockPatternView.clearPattern();
            onPatternConfirmed();
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.postDelayed(clearErrorRunnable, 500);
            tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
        }
    }

    @OnClick
    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * Clearing recordedPattern sends the next drawing back into the first pass, and hiding tvReset
     * restores the state from before any drawing was accepted.
     */
    @OnClick
    void onBtnResetClick() {
        recordedPattern = null;
        lockPatternView.clearPattern();
        tvLockTip.setText(R.string.lock_recording_intro_header);
        tvReset.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pattern);
        context = this;
        prefs = getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();

        wallpaperPath = prefs.getString("wallpaperr", ""); //Returns the stored value, the second parameter is default value
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");

        try {
            // An explicit theme_position extra wins over the stored theme_pattern preference,
            // which falls back to 4; for example, with neither set, theme 4 tints the back button
            // with colorAccent.
            int themePosition = getIntent().getIntExtra("theme_position", PreferenceHelper.getIntOrDefault("theme_pattern", 4));
            lockPatternView.setTheme(themePosition);
            // Only themes 1 to 4 and 6 change colours here; any other value keeps the layout's
            // default colours.
            switch (themePosition) {
                case 1:
                case 2:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 4:
                    btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                    break;
                case 6:
                    tvLockTip.setTextColor(Color.WHITE);
                    tvReset.setTextColor(Color.WHITE);
                    break;
            }

            // Background precedence: a stored asset wallpaper path first, then a device image
            // file, otherwise the bundled gesture_pattern_bg_1 drawable, which is set as the view
            // background rather than as its image.
            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap fromAssets = BitmapUtils.decodeSampledFromAsset(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(fromAssets);
            } else if (!deviceImagePath.equals("")) {

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHegiht = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;

                // A failed decode is ignored, which leaves themeBitmap null, so the image view is
                // shown empty instead of falling back to the bundled drawable.
                try {
                    themeBitmap = BitmapUtils.decodeSampledFromUri(this, Uri.fromFile(new File(deviceImagePath)), screenWidth, screenHegiht);
                } catch (Exception e) {
                }
                ivTheme.setImageBitmap(themeBitmap);

            } else {
                int resId = this.getResources().getIdentifier("gesture_pattern_bg_1", "drawable", this.getPackageName());
                ivTheme.setBackgroundResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered last and outside the try, so drawings are still handled when theming or image
        // loading fails.
        lockPatternView.setOnPatternListener(this);
    }
}
