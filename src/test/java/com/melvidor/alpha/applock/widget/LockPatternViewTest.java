/*
 * Drives a LockPatternView with synthetic touch events on a fixed 630 x 360 layout. It checks
 * which cells a drag selects and reports through the pattern listener. It also checks which path
 * lines a draw pass paints for the show-path preference and each display mode. The listener stores
 * every finished pattern in detected, and lines() records the colour of each drawLine call.
 */
package com.melvidor.alpha.applock.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.widget.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {
    private LockPatternView view;
    /**
     * Patterns in the order onPatternDetected delivers them, starting empty in each test because
     * JUnit builds a new instance per test method.
     */
    private final List<List<Cell>> detected = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        view = new LockPatternView(RuntimeEnvironment.getApplication());
        // Cells 190 x 100 px; centres at x 125, 315, 505 and y 50, 150, 250; hit radius 33 px
        view.setPadding(30, 0, 30, 60);
        // Padding leaves 630 - 60 = 570 px across and 360 - 60 = 300 px down, split into columns
        // of 190 px and rows of 100 px, so the first centre is at x 30 + 190 / 2 = 125.
        view.layout(0, 0, 630, 360);
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<Cell> pattern) {
            }

            public void onPatternDetected(List<Cell> pattern) {
                detected.add(pattern);
            }
        });
    }

    private void touch(int action, float x, float y) {
        // Down and event times are both 0 and no meta state is set; only the action and the
        // position matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Colours of the path lines one draw pass paints. */
    private List<Integer> lines() {
        final List<Integer> colors = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    @Test
    public void touchesPickTheCellsAroundThePaddedCentres() {
        touch(ACTION_DOWN, 155, 50);  // (0,0), 30 px off centre
        touch(ACTION_MOVE, 355, 150); // 40 px off (1,1): outside a third of the cell height
        touch(ACTION_MOVE, 315, 170); // (1,1)
        touch(ACTION_MOVE, 125, 50);  // (0,0) again: not added twice
        touch(ACTION_MOVE, 505, 250); // (2,2)
        touch(ACTION_UP, 315, 250);   // (2,1), taken on the lift
        touch(ACTION_DOWN, 505, 50);  // a new drawing starts empty
        touch(ACTION_UP, 505, 50);
        touch(ACTION_DOWN, 10, 340);  // no cell: nothing is reported
        touch(ACTION_UP, 10, 340);
        // The first pattern keeps the order of entry, skips the revisit of (0,0) and ends with the
        // cell under the lift.
        assertEquals(Arrays.asList(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1)),
                Arrays.asList(Cell.of(0, 2))), detected);
    }

    @Test
    public void pathFollowsTheSettingAndTheDisplayMode() {
        PreferenceHelper.putBoolean("lock_show_path", false);
        touch(ACTION_DOWN, 125, 50);
        touch(ACTION_MOVE, 315, 150);
        assertEquals(0, lines().size());

        PreferenceHelper.remove("lock_show_path"); // on by default
        // This down discards the unfinished pattern from the first drag, which is why the next
        // count sees only this drag's two segments plus the finger line.
        touch(ACTION_DOWN, 125, 50);
        touch(ACTION_MOVE, 315, 150);
        touch(ACTION_MOVE, 505, 250);
        assertEquals(3, lines().size()); // two segments and one to the finger
        touch(ACTION_UP, 505, 250);
        // After the lift the line to the finger is gone, leaving the two segments drawn in white.
        assertEquals(Arrays.asList(Color.WHITE, Color.WHITE), lines());
        view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        assertEquals(Arrays.asList(Color.RED, Color.RED), lines());
        view.clearPattern();
        assertEquals(0, lines().size());
    }
}
