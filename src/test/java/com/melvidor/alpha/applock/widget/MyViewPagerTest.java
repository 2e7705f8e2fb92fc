/*
 * Puts a MyViewPager with two empty pages into a real activity window and lays it out. It then
 * checks that the same leftward swipe leaves the first page in place while swiping is disabled,
 * and moves to the second page once swiping is enabled.
 */
package com.melvidor.alpha.applock.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvidor.alpha.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static void swipeLeft(View pager) {
        // A 280 px drag to the left, from x 300 to 20 at a fixed y of 200, with events 20 ms
        // apart.
        int[] xs = {300, 200, 100, 20};
        for (int i = 0; i < xs.length; i++) {
            // The first event is ACTION_DOWN, the last ACTION_UP and the two between ACTION_MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], 200, 0));
        }
    }

    @Test
    public void swipeTurnsThePageOnlyWhileEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyViewPager pager = new MyViewPager(activity); // pages appear once it is in a window
        activity.setContentView(pager);
        // Each page is a bare View added to the pager and returned as its own key, which is what
        // isViewFromObject compares.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        shadowOf(Looper.getMainLooper()).idle(); // lays it out on the 320 x 470 px screen

        pager.setSwipeEnable(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setSwipeEnable(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
