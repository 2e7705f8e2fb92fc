/*
 * Checks the PIN screen shown over a locked app, in step with the pattern screen test. setUp
 * stores two locked apps, an icon for "com.a.mail", PIN 2580 and use_pin on, then opens the screen
 * for that app. A right PIN finishes the screen, unlocks only that app and records it as last
 * loaded. A wrong PIN toasts, clears the dots after 200 ms and keeps the lock. Back goes home, and
 * only a local "finish_unlock_this_app" broadcast closes the screen.
 */
package com.melvidor.alpha.applock.module.pin;

import android.app.Application;
import android.content.*;
import android.graphics.drawable.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.ImageView;

import com.melvidor.alpha.applock.*;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

@RunWith(RobolectricTestRunner.class)
public class PinUnlockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * ARGB 0xFF0000FF is opaque blue; the test only checks identity, not colour.
     */
    private final Drawable mailIcon = new ColorDrawable(0xFF0000FF);
    private PinUnlockActivity screen;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.storeLockedApps("com.a.mail", "com.b.maps");
        shadowOf(app.getPackageManager()).setApplicationIcon("com.a.mail", mailIcon);
        PasscodeStore.getInstance(app).save("2580");
        PreferenceHelper.putBoolean("use_pin", true);
        // These are the same extras the pattern screen receives: the app to unlock and where the
        // lock came from.
        screen = Robolectric.buildActivity(PinUnlockActivity.class, new Intent(app, PinUnlockActivity.class)
                .putExtra("lock_package_name", "com.a.mail").putExtra("lock_from", "lock_from_finish")).setup().get();
    }

    @Test
    public void rightPinUnlocksTheAppForNow() {
        // The drawable shown must be the very icon set on the shadow package manager.
        assertSame(mailIcon, ((ImageView) screen.findViewById(R.id.iv_app_icon)).getDrawable());
        type("2580");
        assertTrue(screen.isFinishing());
        assertFalse(PackageDbHelper.getInstance().isPackageLocked("com.a.mail"));
        // The unlock covers only the app on screen; the other stored app stays locked.
        assertTrue(PackageDbHelper.getInstance().isPackageLocked("com.b.maps"));
        assertEquals("com.a.mail", PreferenceHelper.getStringOrDefault("last_load_package_name", ""));
    }

    @Test
    public void wrongPinShowsTheToastAndClearsBackGoesHomeBroadcastCloses() {
        // 2581 differs from the PIN only in its last digit, so all four dots fill before the
        // check.
        type("2581");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        ViewGroup dots = screen.findViewById(R.id.passcode_view);
        // Right after the wrong entry the fourth dot is still selected; clearing waits 200 ms.
        assertTrue(dots.getChildAt(3).isSelected());
        idleMainLooper(200, MILLISECONDS);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(PackageDbHelper.getInstance().isPackageLocked("com.a.mail"));

        // Back starts a home-category intent instead of finishing.
        screen.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());
        // A global broadcast with this action is ignored; only the LocalBroadcastManager one
        // closes the screen.
        app.sendBroadcast(new Intent("finish_unlock_this_app"));
        idleMainLooper();
        assertFalse(screen.isFinishing());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("finish_unlock_this_app"));
        idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    private void type(String digits) {
        // Clicks once per character, on the first key whose text contains that digit.
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            screen.findViewById(R.id.dialpad_view).findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }
}
