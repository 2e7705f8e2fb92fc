/*
 * Checks that the pattern store and the PIN store each keep only the most recently saved secret.
 * After a second save the earlier value no longer verifies, and a two-digit PIN saved last still
 * verifies.
 */
package com.melvidor.alpha.applock.util;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PasswordStoresTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int cell : cells) {
            // Cells are numbered 0 to 8 row by row, so 5 becomes Cell.of(1, 2) and 3 becomes
            // Cell.of(1, 0).
            list.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return list;
    }

    @Test
    public void aNewSaveReplacesTheOldPassword() {
        GestureStore patterns = GestureStore.getInstance(RuntimeEnvironment.getApplication());
        patterns.save(cells(0, 1, 2, 5));
        patterns.save(cells(3, 4, 5));
        assertTrue(patterns.verify(cells(3, 4, 5)));
        assertFalse(patterns.verify(cells(0, 1, 2, 5)));

        PasscodeStore pins = PasscodeStore.getInstance(RuntimeEnvironment.getApplication());
        pins.save("1234");
        pins.save("5678");
        assertTrue(pins.verify("5678"));
        assertFalse(pins.verify("1234"));
        // A code of only two digits is still stored and checked like a longer one.
        pins.save("12");
        assertTrue(pins.verify("12"));
    }
}
