/*
 * Locks another app behind the stored passcode by showing that app's icon and taking four digits
 * from the dialpad. On a match it either opens the main screen or records the unlock and clears
 * the app's lock state, then closes. The intent extras "lock_package_name" and "lock_from", read
 * in onCreate, drive the icon lookup and the routing in onNumberClicked and onBackPressed. Theme
 * and background loading match the other passcode screens. A local broadcast can also close the
 * screen from elsewhere in the app.
 */
package com.melvidor.alpha.applock.module.pin;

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
import android.os.Handler;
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
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.util.BitmapUtils;
import com.melvidor.alpha.applock.util.HomeNavigator;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;
import com.melvidor.alpha.applock.widget.DialpadView;
import com.melvidor.alpha.applock.widget.PasscodeView;

import java.io.File;

public class PinUnlockActivity extends BaseActivity implements DialpadView.OnButtonClickListener {

    public static String PREFS_NAME = "MY_PREFS";
    @BindView(R.id.iv_theme)
    ImageView ivTheme;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout gesturePatternBg;
    String wallpaperPath;
    private Context context;
    /**
     * Read once in onCreate; lockFrom chooses the success and back-press behaviour, and
     * lockPackageName identifies the locked app for its icon and its database row.
     */
    private String lockPackageName, lockFrom;
    /**
     * Digits of the current attempt, at most four.
     */
    private StringBuilder enteredPasscode = new StringBuilder("");
    private SharedPreferences prefs;
    int prefsMode = MODE_PRIVATE;
    private Bitmap themeBitmap = null;
    private String deviceImagePath;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_self_unlock);
        context = this;
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        prefs = getSharedPreferences(PREFS_NAME, prefsMode);

        // Get Store data
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");
        try {
            PackageManager pm = getPackageManager();
            // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were removed but
            // kept their data; a name that is not found throws NameNotFoundException, which the
            // surrounding catch prints.
            ApplicationInfo ai = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai != null) {
                ivAppIcon.setImageDrawable(pm.getApplicationIcon(ai));
            }
            // The theme always comes from the stored "theme_pin" value, with 1 as the fallback.
            int pos = PreferenceHelper.getIntOrDefault("theme_pin", 1);
            dialpadView.setTheme(pos);
            passcodeView.setTheme(pos);
            // Themes 1 to 3 all whiten the back arrow.
            switch (pos) {
                case 1:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                default:
                    break;
            }
            // Background order: asset path, then device image path, then the default drawable.
            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                Bitmap bitmap = BitmapUtils.decodeSampledFromAsset(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                // Photo picked from the device
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // A failed decode leaves themeBitmap null, which clears the image view.
                try {
                    themeBitmap = BitmapUtils.decodeSampledFromUri(this, Uri.fromFile(new File(deviceImagePath)), width, height);
                } catch (Exception e) {
                }
                ivTheme.setImageBitmap(themeBitmap);
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialpadView.setOnButtonClickListener(this);

        // Lets another component of this app close this lock screen by broadcasting
        // "finish_unlock_this_app" locally; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(unlockFinishReceiver, new IntentFilter("finish_unlock_this_app"));

    }

    @OnClick
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onNumberClicked(int number) {
        // At most four digits; extra taps are ignored while a wrong attempt waits to be cleared.
        if (enteredPasscode.length() < 4) {
            enteredPasscode.append(number);
            passcodeView.setSelectedCount(enteredPasscode.length());
            if (enteredPasscode.length() == 4) {
                if (PasscodeStore.getInstance(this).verify(enteredPasscode.toString())) {

                    // Only "lock_from_lock_main_activity" opens the main screen; every other
                    // lockFrom value, including an unexpected one, takes the unlock branch.
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        // unlock app
                        PreferenceHelper.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                        // Together with the time stamp above, this stores which package was
                        // unlocked last and when, before the database row is marked unlocked.
                        PreferenceHelper.putString("last_load_package_name", lockPackageName);
                        PackageDbHelper.getInstance().updateLockState(lockPackageName, false);
                    }
                    // Reached on every successful path.
                    finish();
                } else {
                    ToastHelper.show(getString(R.string.lock_need_to_unlock_wrong));
                    // The dots stay filled for 200 ms, then clearRunnable starts a new attempt.
                    handler.postDelayed(clearRunnable, 200);
                }
            }
        }
        // Backspace is shown only while the attempt holds digits.
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    @Override
    public void onResetClicked() {
        // Do Nothing
    }

    @Override
    public void onBackSpaceClicked() {
        // Removes the last digit; on an empty attempt only the button visibility is refreshed.
        if (enteredPasscode.length() > 0) {
            enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
            passcodeView.setSelectedCount(enteredPasscode.length());
        }
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    /**
     * Also reached from the on-screen back arrow through onBtnBackClick. "lock_from_finish" hands
     * off to HomeNavigator.navigateHome without finishing; "lock_from_lock_main_activity" only
     * closes this screen; any other value opens the main screen and leaves this one in place.
     */
    @Override
    public void onBackPressed() {
        switch (lockFrom) {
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

    /**
     * Constructed with the activity, so clearRunnable runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Empties the attempt and the dots after a wrong passcode; nothing else is reset.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            enteredPasscode = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    /**
     * Finishes on every broadcast it gets; the filter registered in onCreate limits those to the
     * one action.
     */
    private BroadcastReceiver unlockFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; skipping it leaks the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockFinishReceiver);
    }
}
