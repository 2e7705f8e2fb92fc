/*
 * Shows a permission hint layout that closes itself after 3000 ms or when its OK button calls
 * close. Either way, close stores false for is_show_permission_dialog and finishes.
 */
package com.melvidor.alpha.applock.module.splash;

import android.os.Bundle;
import android.os.Handler;

import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.util.PreferenceHelper;

public class PermissionDialogActivity extends BaseActivity {
    private Handler handler = new Handler();
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    @OnClick void close() {
        // Cancels the pending timed close, so a button press followed later by the 3-second task
        // does not run close twice.
        handler.removeCallbacksAndMessages(null);

        PreferenceHelper.putBoolean("is_show_permission_dialog", false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);

        handler.postDelayed(closeTask, 3000);
    }
}
