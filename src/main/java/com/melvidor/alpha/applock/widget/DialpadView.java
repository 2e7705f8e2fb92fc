/*
 * Builds twelve TextView keys in the constructor, lays them out as four equal-height rows of three
 * equal-width keys, and forwards each click to a single listener. Callers set that listener, pick
 * a theme colour and toggle the Reset and Delete keys' visibility; those two keys can also be
 * recoloured on their own after setTheme.
 */
package com.melvidor.alpha.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PIN keypad built in code: four rows of keys (1 2 3 / 4 5 6 / 7 8 9 / Reset 0 Delete). The
 * Reset and Delete keys start invisible; the PIN screens show them once there is input.
 */
public class DialpadView extends LinearLayout {

    /**
     * Key text colours of the PIN themes, picked by (position - 1) % length. Themes 1-3 use white.
     */
    private static final int[] THEME_COLORS = {
            Color.WHITE, Color.WHITE, Color.WHITE, 0xFF3F51B5, 0xFF212121, 0xFF00897B
    };

    public interface OnButtonClickListener {
        void onNumberClicked(int number);

        void onBackSpaceClicked();

        /**
         * Called by the reset key.
         */
        void onResetClicked();
    }

    /**
     * Indexed by digit, so numberKeys[0] is the 0 key in the bottom row.
     */
    private final TextView[] numberKeys = new TextView[10];
    private TextView backSpaceKey;
    private TextView resetKey;
    /**
     * Null until set; every key click checks for null, so clicks before then are ignored.
     */
    private OnButtonClickListener listener;

    public DialpadView(Context context) {
        this(context, null);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < 10; i++) {
            // Copy of the loop counter for the anonymous listener, which can only capture
            // effectively final locals.
            final int number = i;
            // Digits use 28sp text, Reset and Delete 16sp.
            numberKeys[i] = createKey(String.valueOf(i), 28);
            numberKeys[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNumberClicked(number);
                    }
                }
            });
        }
        resetKey = createKey("Reset", 16);
        resetKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResetClicked();
                }
            }
        });
        backSpaceKey = createKey("Delete", 16);
        backSpaceKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackSpaceClicked();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the three slots of the bottom row, so the 0 key keeps
        // its width and place while they are hidden.
        resetKey.setVisibility(INVISIBLE);
        backSpaceKey.setVisibility(INVISIBLE);

        addRow(numberKeys[1], numberKeys[2], numberKeys[3]);
        addRow(numberKeys[4], numberKeys[5], numberKeys[6]);
        addRow(numberKeys[7], numberKeys[8], numberKeys[9]);
        addRow(resetKey, numberKeys[0], backSpaceKey);
        // Applies theme 1 so the keys have a colour even if setTheme is never called.
        setTheme(1);
    }

    private TextView createKey(String text, float textSizeSp) {
        TextView key = new TextView(getContext());
        // 12dp of vertical padding in pixels, e.g. 36px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        key.setText(text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        key.setGravity(Gravity.CENTER);
        key.setPadding(0, padding, 0, padding);
        key.setClickable(true);
        return key;
    }

    private void addRow(TextView left, TextView middle, TextView right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView[] keys = {left, middle, right};
        for (TextView key : keys) {
            // Width 0 with weight 1 splits the row into three equal columns.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Height 0 with weight 1 gives each of the four rows an equal share of the pad's height.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the key text colour from the 1-based PIN theme position.
     */
    public void setTheme(int position) {
        // Positions below 1 clamp to index 0 and larger ones wrap: position 4 gives index 3,
        // position 8 gives 7 % 6 = 1.
        int color = THEME_COLORS[Math.max(position - 1, 0) % THEME_COLORS.length];
        for (TextView key : numberKeys) {
            key.setTextColor(color);
        }
        // Reset and Delete follow the theme too, replacing any colour set through their own
        // setters.
        resetKey.setTextColor(color);
        backSpaceKey.setTextColor(color);
    }

    public void setBackSpaceTextColor(int color) {
        backSpaceKey.setTextColor(color);
    }

    public void setResetTextColor(int color) {
        resetKey.setTextColor(color);
    }

    public void setResetVisible(boolean visible) {
        resetKey.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBackSpaceVisible(boolean visible) {
        backSpaceKey.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
