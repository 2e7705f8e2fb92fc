/*
 * Checks, under Robolectric, the pattern screen that guards another app. setUp stores two locked
 * apps, gives one of them an icon, saves an L-shaped pattern and opens the screen for
 * "com.a.mail". Each test sends synthetic touches to LockPatternView through draw, then reads the
 * outcome from the activity, the package database and preferences. A right pattern unlocks only
 * that app. A wrong one draws in red, clears after 500 ms and keeps the lock; back goes home, and
 * only a local broadcast closes the screen.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.app.Application;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melvidor.alpha.applock.*;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.*;
import com.melvidor.alpha.applock.widget.LockPatternView;
import com.melvidor.alpha.applock.widget.LockPatternView.Cell;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static android.view.MotionEvent.*;

@RunWith(RobolectricTestRunner.class)
public class PatternUnlockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Drawable mailIcon = new ColorDrawable(Color.BLUE);
    private PatternUnlockActivity screen;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.storeLockedApps("com.a.mail", "com.b.maps");
        shadowOf(app.getPackageManager()).setApplicationIcon("com.a.mail", mailIcon);
        // an L: cells 0, 3, 6, 7
        GestureStore.getInstance(app).save(Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1)));
        // The two extras name the app to unlock and where the lock came from; LockServiceTest
        // expects LockService to send these same values.
        screen = Robolectric.buildActivity(PatternUnlockActivity.class, new Intent(app, PatternUnlockActivity.class)
                .putExtra("lock_package_name", "com.a.mail").putExtra("lock_from", "lock_from_finish")).setup().get();
        // Runs tasks posted during setup before a test reads views or draws on them.
        idleMainLooper();
    }

    @Test
    public void rightPatternUnlocksTheAppForNow() {
        // The drawable shown must be the very icon set on the shadow package manager.
        assertSame(mailIcon, ((ImageView) screen.findViewById(R.id.iv_app_icon)).getDrawable());
        // Cells 0, 3, 6, 7 are the saved L, so this is the right pattern.
        draw(0, 3, 6, 7);
        assertTrue(screen.isFinishing());
        assertFalse(PackageDbHelper.getInstance().isPackageLocked("com.a.mail"));
        // The unlock covers only the app on screen; the other stored app stays locked.
        assertTrue(PackageDbHelper.getInstance().isPackageLocked("com.b.maps"));
        assertEquals("com.a.mail", PreferenceHelper.getStringOrDefault("last_load_package_name", ""));
    }

    @Test
    public void wrongPatternShowsTheErrorAndClearsBackGoesHomeBroadcastCloses() {
        // Cells 0, 1, 2, 5 run along the top row and then down, which differs from the saved L.
        LockPatternView pattern = draw(0, 1, 2, 5);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        pattern.draw(canvas);
        // The first line drawn on the canvas carries the error colour.
        assertEquals(Color.RED, ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnLine(0).paint.getColor());
        // The wrong pattern stays on screen until 500 ms of main-looper time have passed.
        idleMainLooper(500, MILLISECONDS);
        assertTrue(pattern.isPatternEmpty());
        assertTrue(PackageDbHelper.getInstance().isPackageLocked("com.a.mail"));

        // Back starts a home-category intent instead of finishing the screen.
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

    /** Drags a finger over the cells numbered row * 3 + column. */
    private LockPatternView draw(int... cells) {
        LockPatternView view = screen.findViewById(R.id.lock_pattern_view);
        // The loop runs one step past the last cell. Step 0 is DOWN, the middle steps are MOVE,
        // and the extra step is UP, with its index clamped so the last cell repeats. For {0, 3}
        // that gives DOWN at 0, MOVE at 3 and UP at 3.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? ACTION_DOWN : i == cells.length ? ACTION_UP : ACTION_MOVE;
            // Cell c maps to column c % 3 and row c / 3, and (2k + 1) / 6 of a side is the centre
            // of third k. So cell 7 lands at half the width and five sixths of the height.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    view.getWidth() * (cell % 3 * 2 + 1) / 6f, view.getHeight() * (cell / 3 * 2 + 1) / 6f, 0));
        }
        return view;
    }
}
