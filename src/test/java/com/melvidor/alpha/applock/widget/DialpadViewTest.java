/*
 * Clicks every dialpad key found by its label and records which listener callback each click
 * reaches: digits as themselves, reset as R and backspace as D. A key wired to the wrong callback
 * would change the recorded string.
 */
package com.melvidor.alpha.applock.widget;

import android.view.View;

import com.melvidor.alpha.applock.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DialpadViewTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void eachKeyReachesItsHandler() {
        DialpadView pad = new DialpadView(RuntimeEnvironment.getApplication());
        final StringBuilder got = new StringBuilder();
        pad.setOnButtonClickListener(new DialpadView.OnButtonClickListener() {
            public void onNumberClicked(int number) {
                got.append(number);
            }

            public void onBackSpaceClicked() {
                got.append('D');
            }

            public void onResetClicked() {
                got.append('R');
            }
        });
        pad.setResetVisible(true); // findViewsWithText sees visible keys only
        pad.setBackSpaceVisible(true);
        ArrayList<View> keys = new ArrayList<>();
        // Keys are appended to the list in label order, and each label must match a single key, or
        // that key would be clicked twice and add an extra character.
        for (String label : "0 1 2 3 4 5 6 7 8 9 Reset Delete".split(" ")) {
            pad.findViewsWithText(keys, label, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View key : keys) {
            // performClick runs the listener at once, so got grows in the same order as keys.
            key.performClick();
        }
        assertEquals("0123456789RD", got.toString());
    }
}
