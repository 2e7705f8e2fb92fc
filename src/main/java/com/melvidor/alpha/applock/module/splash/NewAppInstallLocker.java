/*
 * Asks, in a non-cancelable dialog, whether to lock an app passed in the intent as a CommLockInfo
 * under "comm_lock_info". Yes marks the object locked and saves the locked state for its package
 * through PackageDbHelper; No does nothing. On either choice the dialog is dismissed. The object,
 * possibly updated, is then sent in a local broadcast and the activity finishes, so listeners hear
 * the outcome either way.
 */
package com.melvidor.alpha.applock.module.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.database.PackageDbHelper;

/**
 * This activity is for app locking when new app is installed.
 */

public class NewAppInstallLocker extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This extra must be present, because the dialog message reads its app name at once.
        final CommLockInfo lockInfo = getIntent().getParcelableExtra("comm_lock_info");

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.msg_lock_new_app) + " " + lockInfo.getAppName() + "?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Also setting the flag on the object keeps the broadcast copy in
                        // agreement with the stored lock state.
                        lockInfo.setLocked(true);
                        PackageDbHelper.getInstance().updateLockState(lockInfo.getPackageName(), true);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This runs after either button, so the broadcast fires whether or not the
                        // app was locked.
                        LocalBroadcastManager.getInstance(NewAppInstallLocker.this).sendBroadcast(
                                new Intent("com.thinksimple.applocker.ACTION_APP_INSTALLED")
                                        .putExtra("comm_lock_info", lockInfo));
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
