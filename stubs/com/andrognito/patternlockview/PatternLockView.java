// Small replacement for the pattern lock view (not served by any registry here): a 3x3 grid of
// dots on which the user draws a pattern by touch. A touch starts a pattern, each dot passed over
// joins it once, and lifting the finger completes it.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * The grid is fixed at three by three in this stub, whereas the library lets the dot count be
     * set.
     */
    public static final int SIZE = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDotAt(event.getX(), event.getY());
                for (PatternLockViewListener listener : listeners) {
                    listener.onComplete(pattern);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pattern.clear();
                for (PatternLockViewListener listener : listeners) {
                    listener.onCleared();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A dot is hit within a third of a cell from its centre, so a stroke that only crosses a cell's
     * corner leaves that dot out.
     */
    private void addDotAt(float x, float y) {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) / 3;
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return;
            }
        }
        // Only the dot under the finger is joined here; the library also fills in a dot that lies
        // between two joined dots, but this stub leaves it out.
        pattern.add(new Dot(row, column));
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(pattern);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        paint.setColor(Color.rgb(0, 150, 136));
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        Math.min(cellWidth, cellHeight) / 8, paint);
            }
        }
    }
}
