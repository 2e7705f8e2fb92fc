/*
 * Shows two checkboxes for lock-screen options: vibration and drawing the pattern path. Each is
 * backed by a boolean preference that is read with true as the default. onCreate sets the boxes
 * from the stored values. The companion binding class wires each toggle method to both the
 * checkbox and its card; the toggle flips the stored value and then sets the box to match.
 */
package com.melvidor.alpha.applock.module.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.util.PreferenceHelper;

public class LockSettingActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.cb_vibrate) CheckBox cbVibrate;
    @BindView(R.id.cb_show_path_line) CheckBox cbShowPathLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        setSupportActionBar(toolbar);
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cbVibrate.setChecked(PreferenceHelper.getBooleanOrDefault("lock_vibrate", true));
        cbShowPathLine.setChecked(PreferenceHelper.getBooleanOrDefault("lock_show_path", true));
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

    @OnClick
    void toggleShowPath() {
        // The toggle reads the preference, not the checkbox, so the stored value drives the box.
        // For example, stored true becomes false, and the box is then set to false even if the
        // click had already flipped it.
        boolean enable = !PreferenceHelper.getBooleanOrDefault("lock_show_path", true);
        PreferenceHelper.putBoolean("lock_show_path", enable);
        cbShowPathLine.setChecked(enable);
    }

    @OnClick
    void toggleVibrate() {
        boolean enable = !PreferenceHelper.getBooleanOrDefault("lock_vibrate", true);
        PreferenceHelper.putBoolean("lock_vibrate", enable);
        cbVibrate.setChecked(enable);
    }
}
