package com.melvidor.alpha.applock.module.theme;

import android.content.Intent;
import android.os.Bundle;

import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.module.pattern.ChangePatternActivity;
import com.melvidor.alpha.applock.module.pin.CreatePinActivity;
import com.melvidor.alpha.applock.util.PreferenceHelper;

/**
 * Shows a theme on the create screen of its kind; once a new pattern or PIN is confirmed there,
 * the theme and the kind of password are stored. Backing out changes nothing.
 */
public class ThemePreviewActivity extends BaseActivity {
    private int themePosition;
    private boolean fromPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme positions are 1-based; a missing extra means theme 1.
        themePosition = getIntent().getIntExtra("theme_position", 1);
        fromPin = getIntent().getBooleanExtra("from_pin_fragment", false);
        // Only on first creation. After recreation the create screen is already on top, and
        // starting it again would stack a second one.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, fromPin ? CreatePinActivity.class : ChangePatternActivity.class)
                    .putExtra("theme_position", themePosition), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked because only one request is ever made. Any other result,
        // including back, stores nothing.
        if (resultCode == RESULT_OK) {
            PreferenceHelper.putInt(fromPin ? "theme_pin" : "theme_pattern", themePosition);
            PreferenceHelper.putBoolean("use_pin", fromPin);
        }
        // Finishes whatever the result, so this screen never shows on its own.
        finish();
    }
}
