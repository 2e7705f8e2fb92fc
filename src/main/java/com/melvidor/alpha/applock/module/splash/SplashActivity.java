/*
 * Entry screen that starts the app-list service and, if app_lock_state holds true, the lock
 * service, and then picks where to go. If is_lock reads false, it opens a PIN or pattern
 * self-unlock screen for this app's own package. Otherwise it opens pattern creation once
 * HomeNavigator reports the permission granted. Until then it stays, and the permission card sends
 * the user to usage-access settings. onActivityResult checks the permission again on return.
 */
package com.melvidor.alpha.applock.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.module.pattern.CreatePatternActivity;
import com.melvidor.alpha.applock.module.pattern.PatternSelfUnlockActivity;
import com.melvidor.alpha.applock.module.pin.PinSelfUnlockActivity;
import com.melvidor.alpha.applock.service.LoadAppListService;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.util.HomeNavigator;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * A request code that onActivityResult matches to recognise the return from usage-access
     * settings.
     */
    private int requestCode = 13;

    private void openCreatePattern() {
        startActivity(new Intent(this, CreatePatternActivity.class));
        // Finishing removes the splash, so back from pattern creation does not return here.
        finish();
    }

    // Get permission
    @OnClick(R.id.cv_get_permission)void getPermission() {
        // ACTION_USAGE_ACCESS_SETTINGS exists from Lollipop (API 21); on older versions this click
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                    new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), this.requestCode);
            if (PreferenceHelper.getBooleanOrDefault("is_show_permission_dialog", true)) {
                // Started after the settings screen so that it opens on top of it; it stops
                // appearing once its close stores false.
                startActivity(new Intent(this, PermissionDialogActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the grant is checked directly instead. A denial shows a toast and
        // leaves the user here.
        if (requestCode == this.requestCode) {
            if (HomeNavigator.isPermissionGranted(this)) {
                this.openCreatePattern();
            } else {
                ToastHelper.show(getString(R.string.permission_denied));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTitle(R.string.permission);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        startService(new Intent(this, LoadAppListService.class));
        if (PreferenceHelper.getBooleanOrDefault("app_lock_state", true)) {
            startService(new Intent(this, LockService.class));
        }
        if (!PreferenceHelper.getBooleanOrDefault("is_lock", true)) { // decide to show lock activity
            // A true use_pin selects the PIN screen; otherwise the pattern screen is used.
            Class<?> target = PreferenceHelper.getBoolean("use_pin")? PinSelfUnlockActivity.class: PatternSelfUnlockActivity.class;
            // Passes this app's own package name and a fixed source tag to the unlock screen.
            startActivity(new Intent(this, target)
                    .putExtra("lock_package_name", "com.melvidor.alpha.applock")
                    .putExtra("lock_from", "lock_from_lock_main_activity"));
            finish();
        } else if (HomeNavigator.isPermissionGranted(this)) {
            this.openCreatePattern();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
