/*
 * Asks for the saved pattern before leaving one of the app's screens, checking each finished
 * drawing with GestureStore.verify. On success, the lock_from extra read in onCreate decides what
 * follows: opening MainActivity, or marking lock_package_name unlocked in PackageDbHelper. Every
 * success then closes the screen, while a failure only shows the wrong state for half a second.
 * onCreate applies the same background rules as the create screen before it registers the
 * listener.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.util.BitmapUtils;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.widget.LockPatternView;

import java.io.File;
import java.util.List;

/**
 * Checks the pattern before continuing from one of the app's own screens.
 */
public class PatternSelfUnlockActivity extends BaseActivity implements LockPatternView.PatternListener {
	@BindView(R.id.iv_theme)
	ImageView ivTheme;
	@BindView(R.id.btn_back)
	ImageButton btnBack;
	@BindView(R.id.content_view)
	FrameLayout gesturePatternBg;

	@BindView(R.id.lock_pattern_view)
	LockPatternView lockPatternView;
	Context context;
	String wallpaperPath;
	private Bitmap themeBitmap = null;
	/**
	 * Both are set from intent extras in onCreate and read only when a drawing verifies.
	 */
	private String lockPackageName;
	private String lockFrom;
	/**
	 * Clears the wrong-pattern display 500 ms after a failed check, unless the view is already
	 * empty.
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

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		boolean verify = GestureStore.getInstance(this).verify(pattern);
		if (verify) {
			// A String switch on a null lockFrom throws NullPointerException, so callers must pass
			// the lock_from extra; any unlisted value just finishes.
			switch (lockFrom) {
				case "lock_from_lock_main_activity":
					startActivity(new Intent(this, MainActivity.class));
					break;
				case "lock_from_finish":
					// Only lock_from_finish changes stored state: the lock flag of lockPackageName
					// is set to false in the database.
					PackageDbHelper.getInstance().updateLockState(lockPackageName, false);
					break;
			}
			finish();
		} else {
			// No attempt count is kept; the user can redraw as often as needed once the view
			// clears.
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockPatternView.postDelayed(clearErrorRunnable, 500);
		}
	}

	@OnClick
	void onBtnBackClick() {
		onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_self_unlock);
		context = this;
		prefs = getSharedPreferences(prefsName, prefsMode);
		editor = prefs.edit();

		wallpaperPath = prefs.getString("wallpaperr", ""); //Returns the stored value, the second parameter is default value
		deviceImagePath = prefs.getString("deviceimagebackgroundd", "");
		try {
			// The theme comes only from the theme_pattern preference, defaulting to 4, with no
			// intent override and no recolouring for theme 6.
			int themePosition = PreferenceHelper.getIntOrDefault("theme_pattern", 4);
			lockPatternView.setTheme(themePosition);
			switch (themePosition) {
				case 1:
				case 2:
				case 3:
					btnBack.setColorFilter(Color.WHITE);
					break;
				case 4:
					btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
					break;
			}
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

				// A decode failure leaves themeBitmap null, so the image view is left empty.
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
		// Read before the listener is registered below, so no drawing can be reported before these
		// fields are set.
		lockPackageName = getIntent().getStringExtra("lock_package_name");
		lockFrom = getIntent().getStringExtra("lock_from");

		lockPatternView.setOnPatternListener(this);
	}
}
