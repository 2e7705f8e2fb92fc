/*
 * Collects a new four-digit passcode twice and stores it only when both entries match. Digits
 * arrive through the DialpadView.OnButtonClickListener callbacks. enteredPasscode holds the digits
 * typed so far and firstPasscode holds the first complete entry. The passcode view's filled-dot
 * count is kept equal to enteredPasscode's length. onCreate themes the screen and picks a
 * background before registering itself as the dialpad listener. On a match the passcode goes to
 * PasscodeStore and the activity finishes with RESULT_OK; the reset button restarts the whole
 * two-step flow.
 */
package com.melvidor.alpha.applock.module.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.widget.DialpadView;
import com.melvidor.alpha.applock.widget.PasscodeView;

import java.io.File;

public class CreatePinActivity extends BaseActivity implements DialpadView.OnButtonClickListener {

    /**
     * Name of the private preferences file read in onCreate for the background settings; the two
     * other activities in this package use the same name, so all three read the same choices.
     */
    public static String PREFS_NAME = "MY_PREFS";
    @BindView(R.id.iv_theme)
    ImageView ivTheme;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout gesturePatternBg;
    String wallpaperPath;
    private Context context;
    /**
     * Digits of the current entry, never more than four; whenever an entry ends it is replaced
     * with a new builder rather than cleared.
     */
    private StringBuilder enteredPasscode = new StringBuilder("");
    private SharedPreferences prefs;
    int prefsMode = MODE_PRIVATE;
    /**
     * Stays null if decoding the device image fails, and the image view is then given that null
     * bitmap.
     */
    private Bitmap themeBitmap = null;
    private String deviceImagePath;
    /**
     * Null until the first four digits are entered, then the value the confirmation entry must
     * equal; only onResetClicked sets it back to null.
     */
    private String firstPasscode;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        context = this;
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);

        // Get Store data
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");
        try {
            // The theme comes from the launching intent's "theme_position" extra when present,
            // otherwise from the stored "theme_pin" value, with 1 passed as the final fallback, so
            // a caller can show this screen in a theme other than the stored one.
            int pos = getIntent().getIntExtra("theme_position",
                    PreferenceHelper.getIntOrDefault("theme_pin", 1));
            passcodeView.setTheme(pos);
            dialpadView.setTheme(pos);
            // Themes 1 and 3 whiten only the back arrow; theme 2 whitens the tip text and the
            // dialpad's backspace and reset labels; any other value keeps the colours from the
            // layout.
            switch (pos) {
                case 1:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    tvLockTip.setTextColor(Color.WHITE);
                    dialpadView.setBackSpaceTextColor(Color.WHITE);
                    dialpadView.setResetTextColor(Color.WHITE);
                    break;
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                default:
                    break;
            }
            // Background priority: a bundled asset path stored under "wallpaperr" wins, then a
            // device file path under "deviceimagebackgroundd", and with neither set the drawable
            // named gesture_pattern_bg_1 is used; both images are decoded against the screen's
            // width and height.
            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                Bitmap bitmap = BitmapUtils.decodeSampledFromAsset(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                // Photo picked from the device
                Log.d("HNVVVVV", "" + deviceImagePath);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // A decode failure is swallowed here, so themeBitmap stays null and setImageBitmap
                // below clears the image instead of aborting onCreate.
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
        // Digits after the fourth are ignored, which also blocks input during the 200 ms wait
        // after a mismatch, while the buffer still holds four digits.
        if (enteredPasscode.length() < 4) {
            enteredPasscode.append(number);
            passcodeView.setSelectedCount(enteredPasscode.length());
            // Trace: with firstPasscode null, an entry of 1234 becomes firstPasscode and the dots
            // reset for confirmation; a second 1234 saves and finishes; a second 1243 shows the
            // wrong-passcode tip but keeps firstPasscode, so the next four digits are checked
            // against 1234 again.
            if (enteredPasscode.length() == 4) {
                if (firstPasscode == null) {
                    tvLockTip.setText(R.string.passcode_need_to_confirm);
                    dialpadView.setResetVisible(true);
                    passcodeView.setSelectedCount(0);
                    firstPasscode = enteredPasscode.toString();
                    // A fresh, empty builder, so the visibility check at the end of this method
                    // hides the backspace button.
                    enteredPasscode = new StringBuilder();
                } else if (firstPasscode.equals(enteredPasscode.toString())) {
                    PasscodeStore.getInstance(this).save(enteredPasscode.toString());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                    // The four filled dots stay visible for 200 ms before clearRunnable empties
                    // the entry.
                    handler.postDelayed(clearRunnable, 200);
                }
            }
        }
        // Backspace is shown only while the current entry holds at least one digit.
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    @Override
    public void onResetClicked() {
        // Discards both the partial entry and the first passcode, returning the screen to the
        // first step with the intro tip.
        enteredPasscode = new StringBuilder();
        firstPasscode = null;

        tvLockTip.setText(R.string.lock_recording_intro_header);
        dialpadView.setResetVisible(false);
        dialpadView.setBackSpaceVisible(false);
        passcodeView.setSelectedCount(0);
    }

    @Override
    public void onBackSpaceClicked() {
        // On an empty entry nothing is deleted and only the button visibility is refreshed.
        if (enteredPasscode.length() > 0) {
            enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
            passcodeView.setSelectedCount(enteredPasscode.length());
        }
        dialpadView.setBackSpaceVisible(enteredPasscode.length() > 0);
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread and clearRunnable
     * can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Empties the entry after a mismatch; firstPasscode and the tip text are left unchanged, so
     * confirmation simply starts over.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            enteredPasscode = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

}
