/*
 * Shows the lock screen for the package named by the lock_package_name extra, with that app's
 * icon, and checks each drawing with GestureStore.verify. On success it either opens MainActivity,
 * or records the unlock time and package in preferences and marks the package unlocked in
 * PackageDbHelper, and then it finishes. A wrong drawing shows the error state for half a second.
 * Back handling depends on lock_from, and a local finish_unlock_this_app broadcast closes the
 * screen, with the receiver active from onCreate to onDestroy.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import com.melvidor.alpha.applock.util.HomeNavigator;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.widget.LockPatternView;

import java.io.File;
import java.util.List;

/**
 * Displays a pattern to be unlocked.
 */
public class PatternUnlockActivity extends BaseActivity implements LockPatternView.PatternListener {
	@BindView(R.id.iv_theme)
	ImageView ivTheme;
	@BindView(R.id.btn_back)
	ImageButton btnBack;
	@BindView(R.id.content_view)
	FrameLayout gesturePatternBg;
	@BindView(R.id.iv_app_icon)
	ImageView ivAppIcon;

	@BindView(R.id.lock_pattern_view)
	LockPatternView lockPatternView;
	Context context;
	String wallpaperPath;
	private Bitmap themeBitmap = null;

	/**
	 * Runs 500 ms after a failed check to clear the wrong-pattern display, skipping a view that is
	 * already empty.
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
	int prefsMode = MODE_PRIVATE;
	public static String prefsName = "MY_PREFS";
	/**
	 * Both come from intent extras in onCreate; lockFrom must be non-null because
	 * onPatternDetected calls equals on it and onBackPressed switches on it.
	 */
	private String lockFrom;
	private String lockPackageName;
	/**
	 * Lets another part of the app close this screen by sending the finish_unlock_this_app
	 * broadcast through LocalBroadcastManager.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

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
			// Any lock_from value other than lock_from_lock_main_activity, including
			// lock_from_finish, takes the package-unlock branch.
			if (lockFrom.equals("lock_from_lock_main_activity")) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				// Remember when and which package was unlocked
				PreferenceHelper.putLong("lock_curr_milliseconds", System.currentTimeMillis());
				PreferenceHelper.putString("last_load_package_name", lockPackageName);
				PackageDbHelper.getInstance().updateLockState(lockPackageName, false);
			}
			finish();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockPatternView.postDelayed(clearErrorRunnable, 500);

		}
	}

	/**
	 * Overridden without calling super, so back closes the screen only when lock_from is
	 * lock_from_lock_main_activity; lock_from_finish goes to the home screen, and any other value
	 * opens MainActivity without finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		switch (lockFrom){
			case "lock_from_finish":
				HomeNavigator.navigateHome(this);
				break;
			case "lock_from_lock_main_activity":
				finish();
				break;
			default:
				startActivity(new Intent(this, MainActivity.class));
				break;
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
		// Reuses the self-unlock layout, which must also contain iv_app_icon because the binding
		// treats that view as required.
		setContentView(R.layout.activity_pattern_self_unlock);
		context = this;
		// Read first because the package lookup below needs lockPackageName.
		lockPackageName = getIntent().getStringExtra("lock_package_name");
		lockFrom = getIntent().getStringExtra("lock_from");
		prefs = getSharedPreferences(prefsName, prefsMode);
		wallpaperPath = prefs.getString("wallpaperr", ""); //Returns the stored value, the second parameter is default value
		deviceImagePath = prefs.getString("deviceimagebackgroundd", "");
		try {
			PackageManager pm = getPackageManager();
			// If the package cannot be found, the exception jumps to the outer catch, so the
			// theme, button tint and background below are skipped as well.
			ApplicationInfo appInfo = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (appInfo != null) {
				ivAppIcon.setImageDrawable(pm.getApplicationIcon(appInfo));
			}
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
			// Background precedence matches the other pattern screens: asset wallpaper path first,
			// then a device image file, else the bundled gesture_pattern_bg_1 drawable.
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

				// A failed decode leaves themeBitmap null, so the image view is cleared.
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

		lockPatternView.setOnPatternListener(this);
		// Registered in onCreate and removed in onDestroy, so the pair must stay together or
		// the receiver leaks.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
	}

	/**
	 * Unregisters the receiver added in onCreate; after this the broadcast can no longer close the
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
}
