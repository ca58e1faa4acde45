/*
 * Touch-driven pattern input. A press clears the pattern and starts a new one, moves add each
 * newly touched dot in order, and lifting reports the finished sequence. The view is split into a
 * 3x3 grid of equal cells, and hit testing and drawing share centerX and centerY so touch targets
 * line up with the dots. onDraw paints chosen dots white and the rest gray, and joins consecutive
 * chosen dots with lines. The listener always gets copies of the pattern list.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; dragging a finger across them draws a pattern.
 */
public class LockPatternView extends View {
    /**
     * In order of entry. addCell keeps each cell in it at most once.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Affects only the connecting lines, since the paint's default fill style draws the dots
        // solid.
        paint.setStrokeWidth(8f);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        listener = onPatternListener;
    }

    // Correct, the one mode, draws the pattern in white.
    public void setDisplayMode(DisplayMode mode) {
        invalidate();
    }

    /**
     * Unlike the reset at the start of a new touch, this clear notifies the listener.
     */
    public void clearPattern() {
        pattern.clear();
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private float centerX(int column) {
        // Centers fall at 1/6, 3/6 and 5/6 of the size; on a 300 px width, column 1 sits at 150.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    // The cell whose dot lies within a third of a cell of (x, y), or null.
    private PatternCell cellAt(float x, float y) {
        // Finds which third the point falls in; on 300x300, x=160 gives column 1. The sign check
        // below is needed because the cast truncates toward zero, so x=-50 would otherwise map to
        // column 0.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return null;
        }
        // The hit radius is a ninth of the shorter side, a third of a cell: 33.3 px on 300x300. So
        // (160, 150), which is 10 px from the center of row 1, column 1, hits.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return null;
        }
        return new PatternCell(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch replaces the old pattern without calling onPatternCleared.
                pattern.clear();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting without touching any dot reports nothing. Other actions, such as cancel,
                // fall to the default branch, which leaves the pattern as it is and reports
                // nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCell(float x, float y) {
        PatternCell cell = cellAt(x, y);
        // Passing over a dot already chosen adds nothing. Only the sampled touch points count, so
        // a dot swept between two samples is not added.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        invalidate();
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots have a radius of a 24th of the shorter side, 12.5 px on 300 px, well inside the
        // 33.3 px hit radius.
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Relies on PatternCell.equals, so a freshly built cell matches a stored one.
                paint.setColor(pattern.contains(new PatternCell(row, column)) ? Color.WHITE : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
        paint.setColor(Color.WHITE);
        // Lines join consecutive cells, so a one-cell pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
    }

    public enum DisplayMode {
        Correct
    }

    public static final class PatternCell {
        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PatternCell && ((PatternCell) o).row == row && ((PatternCell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives each of the nine cells a distinct value from 0 to 8, consistent with equals.
            return row * 3 + column;
        }
    }

    /**
     * onPatternCellAdded fires for every new dot, and onPatternDetected fires once on lift if the
     * pattern is not empty. Both receive copies, so changing them does not affect the view.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> list);

        void onPatternDetected(List<PatternCell> list);
    }
}
