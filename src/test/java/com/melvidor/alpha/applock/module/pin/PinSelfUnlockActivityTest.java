/*
 * Checks the PIN screen that guards this app itself. It saves PIN 1234 and sets preferences so
 * SplashActivity starts PinSelfUnlockActivity, then builds the screen from that very intent. press
 * taps dial-pad keys by label and filledDots counts the selected passcode dots. Together they
 * trace digit entry, Delete, a wrong PIN that toasts and clears after 200 ms, and the right PIN
 * that opens MainActivity.
 */
package com.melvidor.alpha.applock.module.pin;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.module.splash.SplashActivity;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinSelfUnlockActivityTest {
    private PinSelfUnlockActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Taps these dial pad keys; like a user, it finds only visible ones. */
    private void press(String... labels) {
        for (String label : labels) {
            ArrayList<View> keys = new ArrayList<>();
            // findViewsWithText matches views whose text contains the label, ignoring case; get(0)
            // takes the first match and throws when nothing matched.
            activity.findViewById(R.id.dialpad_view).findViewsWithText(keys, label, View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    private int filledDots() {
        ViewGroup dots = activity.findViewById(R.id.passcode_view);
        int filled = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as filled while it is selected.
            filled += dots.getChildAt(i).isSelected() ? 1 : 0;
        }
        return filled;
    }

    @Test
    public void rightPinOpensMainWrongOneToastsAndClears() {
        Application app = RuntimeEnvironment.getApplication();
        PasscodeStore.getInstance(app).save("1234");
        // With is_lock off and use_pin on, the splash routes to this PIN screen, as
        // SplashActivityTest also shows.
        PreferenceHelper.putBoolean("is_lock", false);
        PreferenceHelper.putBoolean("use_pin", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Building the screen from the splash's own intent gives it whatever extras the splash
        // added.
        activity = Robolectric.buildActivity(PinSelfUnlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Trace: 1 and 2 fill two dots, Delete leaves "1", and 3, 5, 9 then make "1359", a full
        // but wrong PIN.
        press("1", "2");
        assertEquals(2, filledDots());
        press("Delete");
        assertEquals(1, filledDots());
        press("3", "5", "9");
        assertEquals(4, filledDots());
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        // The dots clear only after 200 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, filledDots());
        assertFalse(activity.isFinishing());
        // A wrong PIN starts no activity and leaves the screen open.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The right PIN starts MainActivity and finishes the screen.
        press("1", "2", "3", "4");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
