/*
 * Stand-in for the ad SDK's listener (com.google.android.gms.ads.AdListener): the two callbacks
 * the app overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
