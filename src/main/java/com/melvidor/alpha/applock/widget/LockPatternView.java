/*
 * Tracks one stroke at a time: a touch down clears the previous pattern, each touch point inside
 * an unselected cell's hit circle appends that cell, and lifting the finger hands a copy of the
 * cell list to the listener. The pattern list and the selected grid hold the same cells and are
 * cleared together in resetPattern. onDraw paints the path and dots from that state, in red once
 * the caller sets DisplayMode.Wrong; a new touch or clearPattern returns to Correct. Vibration and
 * path drawing are read from preferences each time a cell is added or the view is drawn.
 */
package com.melvidor.alpha.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.melvidor.alpha.applock.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots the user draws an unlock pattern on with a finger.
 */
public class LockPatternView extends View {

    /**
     * Dot and line colours of the pattern themes, picked by (position - 1) % length. Themes 1-3
     * and 6 sit on dark backgrounds, so their entries are light.
     */
    private static final int[] THEME_COLORS = {
            Color.WHITE, 0xFFE0F7FA, 0xFFFFF59D, 0xFF3F51B5,
            0xFF00897B, Color.WHITE, 0xFF6A1B9A, 0xFF37474F
    };
    /**
     * Replaces the theme colour for the path and selected dots in Wrong mode; unselected dots keep
     * the theme colour.
     */
    private static final int ERROR_COLOR = Color.RED;

    /**
     * One cell of the grid. Cell.of returns a shared instance, so equal drawings give equal lists.
     */
    public static class Cell {
        /**
         * Filled once when the class loads; of() indexes it directly, so a row or column outside
         * 0-2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        /**
         * Private, so Cell.of is the only source of cells; Cell does not override equals, so
         * comparisons rely on these being the same objects.
         */
        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in touch order; the listener only ever gets copies, so it may keep them while this
     * list is cleared.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * selected[row][column] mirrors membership in pattern, so a cell is added at most once per
     * stroke.
     */
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    /**
     * True from a handled ACTION_DOWN to the next ACTION_UP or reset; MOVE and UP without it are
     * ignored.
     */
    private boolean drawing;
    /**
     * Last touch point, the far end of the line drawn from the last cell to the finger.
     */
    private float touchX;
    private float touchY;
    private int themeColor = THEME_COLORS[0];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        // 4dp stroke width in pixels.
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the dot and line colour from the 1-based pattern theme position.
     */
    public void setTheme(int position) {
        // Positions below 1 clamp to index 0 and those past 8 wrap, e.g. position 10 gives 9 % 8 =
        // 1.
        int index = Math.max(position - 1, 0) % THEME_COLORS.length;
        themeColor = THEME_COLORS[index];
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        // Unlike a new touch, this also tells the listener the pattern was cleared.
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    public boolean isPatternEmpty() {
        return pattern.isEmpty();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
    }

    private float cellWidth() {
        // Each cell is a third of the padded content area; width and height are divided
        // separately, so cells need not be square.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // E.g. with width 300 and no padding, cells are 100 wide and column 1's centre is 100 + 50
        // = 150.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * Adds the cell whose hit circle (a third of the cell size around its centre) holds the point,
     * unless it is already in the pattern.
     */
    private void addCellAt(float x, float y) {
        // Hit radius is a third of the smaller cell side, e.g. 100x120 cells give about 33.3;
        // points between circles select nothing.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                // Comparing squared distances avoids a square root.
                if (!selected[i][j] && dx * dx + dy * dy < radius * radius) {
                    selected[i][j] = true;
                    pattern.add(Cell.of(i, j));
                    // Vibrates unless the "lock_vibrate" preference is false;
                    // FLAG_IGNORE_GLOBAL_SETTING makes it vibrate even when the system's haptic
                    // setting is off.
                    if (PreferenceHelper.getBooleanOrDefault("lock_vibrate", true)) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    if (listener != null) {
                        listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
                    }
                    // One cell per point at most; circles cannot overlap, since two radii of a
                    // third of the smaller side sum to less than the distance between centres.
                    return;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so a disabled view does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke starts from an empty pattern, which also clears a Wrong display.
                resetPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return true;
                }
                // Batched historical points are replayed in order so a fast swipe does not skip a
                // cell between two events.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addCellAt(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                // The release point can still add a cell before the stroke ends.
                addCellAt(event.getX(), event.getY());
                drawing = false;
                // A stroke that touched no cell reports nothing, though onPatternStart was already
                // sent.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern and tells the listener it was cleared.
                clearPattern();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed with no effect.
                return true;
        }
        // Only reached by handled events; the early returns above leave the last position as it
        // was.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.Wrong ? ERROR_COLOR : themeColor;
        float size = Math.min(cellWidth(), cellHeight());

        // With "lock_show_path" false no lines are drawn, but selected dots still show as
        // selected.
        if (PreferenceHelper.getBooleanOrDefault("lock_show_path", true) && !pattern.isEmpty()) {
            linePaint.setColor(color);
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                        centerX(to.getColumn()), centerY(to.getRow()), linePaint);
            }
            // The line to the finger is drawn only while the stroke is in progress.
            if (drawing) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (selected[i][j]) {
                    // A selected cell gets a faint halo around a larger dot
                    dotPaint.setColor(color);
                    // setAlpha after setColor overrides the colour's own alpha, so the halo is
                    // about a third opaque (80 of 255).
                    dotPaint.setAlpha(80);
                    canvas.drawCircle(centerX(j), centerY(i), size / 4f, dotPaint);
                    dotPaint.setAlpha(255);
                    canvas.drawCircle(centerX(j), centerY(i), size / 8f, dotPaint);
                } else {
                    dotPaint.setColor(themeColor);
                    // Unselected dots are smaller (a twelfth of the cell size against an eighth)
                    // and always in the theme colour.
                    canvas.drawCircle(centerX(j), centerY(i), size / 12f, dotPaint);
                }
            }
        }
    }
}
