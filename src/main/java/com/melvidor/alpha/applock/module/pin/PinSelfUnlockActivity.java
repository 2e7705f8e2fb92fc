/*
 * Asks for the stored four-digit passcode and, on a match, acts according to the "lock_from"
 * intent extra before closing. Background loading matches the passcode-creation screen, but the
 * theme always comes from the stored "theme_pin" value. There is no confirmation step: each full
 * four-digit entry is checked with PasscodeStore.verify. A wrong entry shows a toast, and the dots
 * are cleared after 200 ms so another try can start.
 */
package com.melvidor.alpha.applock.module.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;
import com.melvidor.alpha.applock.widget.DialpadView;
import com.melvidor.alpha.applock.widget.PasscodeView;

import java.io.File;

public class PinSelfUnlockActivity extends BaseActivity implements DialpadView.OnButtonClickListener {
    public static String PREFS_NAME = "MY_PREFS";
    @BindView(R.id.iv_theme)
    ImageView ivTheme;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout gesturePatternBg;
    String wallpaperPath;
    private Context context;
    /**
     * Both are read from the launching intent; lockFrom selects what happens after a correct
     * passcode, and lockPackageName names the app whose lock state is updated.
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
            // Unlike the creation screen, no intent extra can override the stored theme; 1 is
            // passed as the fallback.
            int pos = PreferenceHelper.getIntOrDefault("theme_pin", 1);
            dialpadView.setTheme(pos);
            passcodeView.setTheme(pos);
            // Themes 1 to 3 all whiten the back arrow; any other value keeps the layout's colour.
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
            // Same background order as the creation screen: bundled asset path, then device image
            // path, then the default drawable.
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

                // If the file cannot be decoded, themeBitmap stays null and the image view is
                // cleared rather than onCreate stopping early.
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
    }

    @OnClick
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onNumberClicked(int number) {
        // Once four digits are held, further taps are ignored, including during the 200 ms before
        // clearRunnable empties a wrong attempt.
        if (enteredPasscode.length() < 4) {
            enteredPasscode.append(number);
            passcodeView.setSelectedCount(enteredPasscode.length());
            if (enteredPasscode.length() == 4) {
                if (PasscodeStore.getInstance(this).verify(enteredPasscode.toString())) {
                    // "lock_from_lock_main_activity" opens the main screen, "lock_from_finish"
                    // marks the package named by lockPackageName as unlocked in the database, and
                    // any other value only closes this screen.
                    switch (lockFrom) {
                        case "lock_from_lock_main_activity":
                            startActivity(new Intent(this, MainActivity.class));
                            break;
                        case "lock_from_finish":
                            PackageDbHelper.getInstance().updateLockState(lockPackageName, false);
                            break;
                        default:
                            break;
                    }
                    // Reached on every successful path, whatever lockFrom held.
                    finish();
                } else {
                    ToastHelper.show(getString(R.string.lock_need_to_unlock_wrong));
                    // The toast appears at once while the four dots stay filled for 200 ms.
                    handler.postDelayed(clearRunnable, 200);
                }
            }
        }
        // Backspace is visible only while the attempt holds digits.
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    @Override
    public void onResetClicked() {
        // Do nothing.
    }

    @Override
    public void onBackSpaceClicked() {
        // Removes the last digit; with no digits, only the button visibility is refreshed.
        if (enteredPasscode.length() > 0) {
            enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
            passcodeView.setSelectedCount(enteredPasscode.length());
        }
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    /**
     * Constructed with the activity, so clearRunnable runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts a new attempt after a wrong passcode; no other state counts or limits attempts.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            enteredPasscode = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

}
