/*
 * Base class for the app's activities. Each start and finish plays a fade transition, and each
 * instance is registered with the application object from onCreate until onDestroy. setContentView
 * binds views and, once the expiry time has passed, loads a banner into the optional ad view, so
 * subclasses must set their layout by resource id for binding and ads to run.
 */
package com.melvidor.alpha.applock.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvidor.alpha.applock.LockApplication;
import com.melvidor.alpha.applock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null when the layout has no view with this id, which is why loadAd checks it before use.
     */
    @Nullable
    @BindView(R.id.ad_view)
    AdView mAdView;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // If no activity matches the intent, the exception is logged and swallowed, so the caller
        // gets no result and no transition plays.
        try {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the application's list holds only
        // activities created and not yet destroyed.
        LockApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockApplication.getInstance().removeActivity(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since the views it looks up exist only after
        // the layout is inflated.
        ButterKnife.bind(this);

        // Ads are only shown once the expiry date has passed
        if (isExpired()) {
            loadAd();
        }
    }

    private void loadAd() {
        if (mAdView != null) {
            // The view stays hidden until an ad arrives, so no empty banner is shown.
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mAdView != null) {
                        mAdView.destroy();
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });

            // Requests from the listed test devices receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("8FCD31867A87E84647B60A67C590579D")
                    .addTestDevice("2D20168C7D256467ACC4D4DD127BD18F")
                    .addTestDevice("C7AB46128C535C34C9A1364F31CCEA4C")
                    .addTestDevice("DC702E6304B28B1EDF99A534700D23A0")
                    .addTestDevice("9163F0C945AFDD34A766D987CBD483C9")
                    .addTestDevice("1D7C34FE00298212DD1FD0CAA1494CA8")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    public static String expiryDate = "2017-12-10T09:27:37Z";

    public boolean isExpired() {
        // The Z is matched as a literal character, so the time is read in the device's default
        // time zone, not UTC.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            Date date = isoFormat.parse(expiryDate);
            return date.before(new Date());

        } catch (Exception e) {
        }

        // A parse failure also counts as expired, so ads are loaded.
        return true;
    }
}
