package com.melvidor.alpha.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of four dots showing how many PIN digits have been typed. Each dot is a child View whose
 * selected state is its filled state; filled dots have a solid oval background, the others an
 * outlined one.
 */
public class PasscodeView extends LinearLayout {

    /**
     * The row always has four dots, whatever the PIN's length.
     */
    private static final int DOT_COUNT = 4;
    /**
     * Dot colours of the PIN themes, picked by (position - 1) % length. Themes 1-3 use white.
     */
    private static final int[] THEME_COLORS = {
            Color.WHITE, Color.WHITE, Color.WHITE, 0xFF3F51B5, 0xFF212121, 0xFF00897B
    };

    private int selectedCount;
    private int color = THEME_COLORS[0];

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // 16dp dots with 10dp margins on every side; density 2 gives 32 px dots and 20 px margins.
        int size = (int) (16 * density);
        int margin = (int) (10 * density);
        for (int i = 0; i < DOT_COUNT; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(new View(context), params);
        }
        // Starts with all dots outlined in theme 1's colour.
        updateDots();
    }

    /**
     * Fills the first count dots and outlines the rest.
     */
    public void setSelectedCount(int count) {
        // Not clamped: a count above 4 fills every dot, and 0 or below fills none.
        selectedCount = count;
        updateDots();
    }

    /**
     * Sets the dot colour from the 1-based PIN theme position.
     */
    public void setTheme(int position) {
        // Position 5 gives index 4; position 7 wraps to 0.
        color = THEME_COLORS[Math.max(position - 1, 0) % THEME_COLORS.length];
        updateDots();
    }

    private void updateDots() {
        // A 2dp outline for empty dots.
        int stroke = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOT_COUNT; i++) {
            View dot = getChildAt(i);
            boolean filled = i < selectedCount;
            // Each dot gets a new drawable on every update, so no two dots share drawable state.
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            if (filled) {
                oval.setColor(color);
            } else {
                oval.setColor(Color.TRANSPARENT);
                oval.setStroke(stroke, color);
            }
            ViewCompat.setBackground(dot, oval);
            // Selected mirrors filled for code that reads the dot's state.
            dot.setSelected(filled);
        }
    }
}
