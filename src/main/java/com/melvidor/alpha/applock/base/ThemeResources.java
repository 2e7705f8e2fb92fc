/*
 * Supplies the drawable resource ids of the selectable themes as lists: fifteen for the PIN screen
 * and twenty-four for the pattern screen. Each call builds a new list in array order, so callers
 * may change it without affecting later calls.
 */
package com.melvidor.alpha.applock.base;

import android.util.Log;

import com.melvidor.alpha.applock.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeResources {

    public static final List<String> names = new ArrayList<>();

    public static List<Integer> getPinThemes() {
        List<Integer> items = new ArrayList<>();
        int[] pinThemes = {
                R.drawable.theme_pin_1, R.drawable.theme_pin_2, R.drawable.theme_pin_3,
                R.drawable.theme_pin_4, R.drawable.theme_pin_5, R.drawable.theme_pin_6,
                R.drawable.theme_pin_7, R.drawable.theme_pin_8, R.drawable.theme_pin_9,
                R.drawable.theme_pin_10, R.drawable.theme_pin_11, R.drawable.theme_pin_12,
                R.drawable.theme_pin_13, R.drawable.theme_pin_14, R.drawable.theme_pin_15
        };
        // Concatenates the two numbers with no separator, so an empty list and fifteen themes log
        // as "015".
        Log.d("HNVV", "" + items.size() + pinThemes.length);
        // items is newly created and empty here, so every id is appended in the order listed.
        if (items.size() < pinThemes.length) {
            for (int pinTheme : pinThemes) {
                items.add(pinTheme);
            }
        }
        return items;
    }

    public static List<Integer> getPatternThemes() {
        // List position follows the theme number, so index 0 holds theme_pattern_1.
        List<Integer> items = new ArrayList<>();
        int[] patternThemes = {
                R.drawable.theme_pattern_1, R.drawable.theme_pattern_2, R.drawable.theme_pattern_3,
                R.drawable.theme_pattern_4, R.drawable.theme_pattern_5, R.drawable.theme_pattern_6,
                R.drawable.theme_pattern_7, R.drawable.theme_pattern_8, R.drawable.theme_pattern_9,
                R.drawable.theme_pattern_10, R.drawable.theme_pattern_11, R.drawable.theme_pattern_12,
                R.drawable.theme_pattern_13, R.drawable.theme_pattern_14, R.drawable.theme_pattern_15,
                R.drawable.theme_pattern_16, R.drawable.theme_pattern_17, R.drawable.theme_pattern_18,
                R.drawable.theme_pattern_19, R.drawable.theme_pattern_20, R.drawable.theme_pattern_21,
                R.drawable.theme_pattern_22, R.drawable.theme_pattern_23, R.drawable.theme_pattern_24

        };
        // Same logging as for PIN themes; with twenty-four ids it logs "024".
        Log.d("HNVV", "" + items.size() + patternThemes.length);
        if (items.size() < patternThemes.length) {
            for (int patternTheme : patternThemes) {
                items.add(patternTheme);
            }
        }
        return items;
    }
}
