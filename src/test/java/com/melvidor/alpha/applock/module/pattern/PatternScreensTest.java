/*
 * Tests the pattern creation and self-unlock screens by dispatching touch events onto their
 * LockPatternView. draw turns cell indexes into touch points from the view's laid-out size,
 * pathColor captures the paint colour of the lines the view draws, and the looper is advanced to
 * watch a wrong pattern clear. Creation records a first pattern and needs a matching second one;
 * it then saves the pattern, starts LockService and opens MainActivity. The unlock screen is
 * reached through SplashActivity once a pattern is stored.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.module.splash.SplashActivity;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CreatePatternActivity and PatternSelfUnlockActivity. */
@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {
    /**
     * Seven cells tracing a Z: the top row 0-1-2, the centre 4, then the bottom row 6-7-8.
     */
    private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};
    private Application app;
    private CreatePatternActivity create;
    private LockPatternView view;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** setup() lays the window out on the default screen, where the pattern view is 300 x 300 px. */
    private void openCreate() {
        create = Robolectric.buildActivity(CreatePatternActivity.class).setup().get();
        view = create.findViewById(R.id.lock_pattern_view);
    }

    /** Drags a finger over the cells (row * 3 + column) at their centres and lifts it. */
    private void draw(int... cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        // Runs one step past the last cell. Step 0 is DOWN, steps 1 to n-1 are MOVE, and step n
        // repeats the last cell's point as UP; for cells {0, 1} that gives DOWN at 0, MOVE at 1,
        // UP at 1.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? ACTION_DOWN : i == cells.length ? ACTION_UP : ACTION_MOVE;
            // Cell 5 is row 1, column 2, so on the 300 px view (w = h = 100) it is touched at
            // (250, 150).
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (cell % 3 + .5f) * w, (cell / 3 + .5f) * h, 0));
        }
    }

    private static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int cell : cells) {
            list.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return list;
    }

    /** Colour of the path the view paints now: red in its wrong state. */
    private int pathColor() {
        // A one-element array lets the anonymous Canvas hand the colour out. It stays 0 if no line
        // is drawn, and the last line drawn wins.
        final int[] color = {0};
        view.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        return color[0];
    }

    private void assertClearsAfterHalfASecond() {
        assertFalse(view.isPatternEmpty());
        // Half a second of looper time is enough for the view to clear a wrong pattern.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(view.isPatternEmpty());
    }

    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private String tip() {
        return ((TextView) create.findViewById(R.id.tv_lock_tip)).getText().toString();
    }

    private View reset() {
        return create.findViewById(R.id.tv_reset);
    }

    @Test
    public void matchingSecondDrawingSavesPatternAndOpensMain() {
        openCreate();
        draw(Z);
        // The first drawing is held in recordedPattern, the tip asks for confirmation, and reset
        // becomes visible.
        assertEquals(cells(Z), create.recordedPattern);
        assertEquals(app.getString(R.string.lock_need_to_confirm), tip());
        assertEquals(View.VISIBLE, reset().getVisibility());

        draw(Z);
        // The matching second drawing saves Z; the failed check against 0-1-2 shows that verify
        // does not accept just any pattern.
        assertTrue(GestureStore.getInstance(app).verify(cells(Z)));
        assertFalse(GestureStore.getInstance(app).verify(cells(0, 1, 2)));
        assertTrue(PreferenceHelper.getBoolean("app_lock_state"));
        // is_lock is read with a true default, so a false result means false was written.
        assertFalse(PreferenceHelper.getBooleanOrDefault("is_lock", true));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(create.isFinishing());
    }

    @Test
    public void tooShortOrMismatchedDrawingsShowWrongStateAndResetStartsOver() {
        openCreate();
        // Two cells are too short: nothing is recorded, the path turns red, and the drawing clears
        // after 500 ms.
        draw(0, 1);
        assertEquals(app.getString(R.string.lock_recording_incorrect_too_short), tip());
        assertEquals(Color.RED, pathColor());
        assertNull(create.recordedPattern);
        assertClearsAfterHalfASecond();

        String wrong = app.getString(R.string.lock_need_to_unlock_wrong);
        // Once Z is recorded, a too-short confirmation and a mismatched one both show the wrong
        // tip, while Z stays recorded.
        draw(Z);
        draw(0, 1); // too short on the confirming pass
        assertEquals(wrong, tip());
        draw(0, 1, 2, 5);
        assertEquals(wrong, tip());
        assertEquals(Color.RED, pathColor());
        assertEquals(cells(Z), create.recordedPattern);

        // Reset drops the recorded pattern and the four-cell drawing afterwards becomes the new
        // first pattern, with no activity started.
        reset().performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's click debouncing
        assertNull(create.recordedPattern);
        assertEquals(app.getString(R.string.lock_recording_intro_header), tip());
        assertEquals(View.INVISIBLE, reset().getVisibility());
        draw(0, 1, 2, 5);
        assertEquals(cells(0, 1, 2, 5), create.recordedPattern);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void selfUnlockOpensMainForTheRightPatternAndShowsErrorForAWrongOne() {
        GestureStore.getInstance(app).save(cells(Z));
        // With a pattern stored and is_lock false, the splash screen starts
        // PatternSelfUnlockActivity, which is built here from that started intent.
        PreferenceHelper.putBoolean("is_lock", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        PatternSelfUnlockActivity unlock = Robolectric.buildActivity(
                PatternSelfUnlockActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        view = unlock.findViewById(R.id.lock_pattern_view);

        // A wrong pattern turns the path red, keeps the screen open, starts nothing, and clears
        // after 500 ms.
        draw(0, 1, 2, 5);
        assertEquals(Color.RED, pathColor());
        assertFalse(unlock.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertClearsAfterHalfASecond();

        // The stored Z opens MainActivity and finishes the unlock screen.
        draw(Z);
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(unlock.isFinishing());
    }
}
