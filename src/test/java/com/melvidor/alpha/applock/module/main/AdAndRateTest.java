/*
 * Checks MainActivity's banner ad and its back-press rate prompt under Robolectric. A custom
 * AdView shadow counts loadAd calls, so one test can see that a request is made while the banner
 * stays GONE. The other tests drive onBackPressed. On a fresh install, back finishes the activity.
 * With the rate preferences seeded so the prompt is due, back shows a dialog instead, "Rate now"
 * starts a store view intent, and the next back finishes.
 */
package com.melvidor.alpha.applock.module.main;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdAndRateTest {

    /** Counts the banner's ad requests and passes each on to the stand-in. */
    @Implements(AdView.class)
    public static class CountingAdView extends ShadowViewGroup {
        /**
         * Robolectric injects the AdView this shadow wraps, so loadAd can reach the real method on
         * it.
         */
        @RealObject
        AdView real;
        /**
         * Count of loadAd calls on this banner, read in the test through Shadow.extract.
         */
        int requests;

        @Implementation
        protected void loadAd(AdRequest request) {
            requests++;
            // Shadow.directlyOn calls AdView's own loadAd past this shadow, so the call does not
            // come back here and count twice.
            Shadow.directlyOn(real, AdView.class, "loadAd", ClassParameter.from(AdRequest.class, request));
        }
    }

    @Before
    public void setUp() {
        // Resets shared singletons so each activity in this class is built from a fresh start.
        TestSupport.resetSingletons();
    }

    /**
     * The counting shadow is registered for this test only, and the ads package is instrumented so
     * Robolectric can apply a shadow to AdView at all.
     */
    @Test
    @Config(shadows = CountingAdView.class, instrumentedPackages = "com.google.android.gms.ads")
    public void expiredAppRequestsAnAdAndKeepsTheBannerHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View banner = activity.findViewById(R.id.ad_view);
        // Exactly one request is made during setup, yet the banner stays GONE.
        assertEquals(1, ((CountingAdView) Shadow.extract(banner)).requests);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void backClosesTheAppOnAFreshInstall() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheRateDialogWhenDueAndRateNowStopsItForGood() {
        // Seeds the two values the prompt reads: a first use two days back (2 * 24 * 3600 * 1000 =
        // 172,800,000 ms) and a call count of 7. With these, the next back shows the dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("rate_dialog_first_use", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
                .putInt("rate_dialog_calls", 7).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the dialog is up, back does not finish the activity.
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The started intent is a VIEW on this package's store page.
        findButton(dialog.getWindow().getDecorView(), "Rate now").performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // After rating, the next back skips the dialog and finishes, so the prompt does not
        // return.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the whole tree under root for views showing this text and casts the first match; it
     * throws if nothing matches.
     */
    private static Button findButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
