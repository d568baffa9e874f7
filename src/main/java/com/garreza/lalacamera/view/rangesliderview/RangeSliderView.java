/*
 * Keeps the selected step in index; moveTo turns a touch x into the nearest step through stepX,
 * which also places every dot for onDraw, so drawing and touch share one layout. A gesture starts
 * at ACTION_DOWN, where the starting index is saved, and ends at ACTION_UP, where it is compared
 * with the final one. setInitialIndex sets the step without calling the listener.
 */
package com.garreza.lalacamera.view.rangesliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with six discrete steps (0..5): a white line with a dot per step and a filled accent
 * circle on the current one. A touch moves to the nearest step; when the finger lifts, the
 * listener gets the index if it differs from the one before the gesture.
 */
public class RangeSliderView extends View {
    private static final int STEPS = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float circleRadius;
    private int index;
    /**
     * The index at ACTION_DOWN; only a gesture that ends on a different step is reported.
     */
    private int gestureStartIndex;
    private OnSlideListener listener;

    public interface OnSlideListener {
        void onSlide(int index);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        circleRadius = 10 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setInitialIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the accent circle plus vertical padding; resolveSize lets the parent's
        // spec cut or fix it.
        int height = (int) (2 * circleRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical middle of the padded area.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(stepX(0), cy, stepX(STEPS - 1), cy, linePaint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawCircle(stepX(i), cy, dotRadius, linePaint);
        }
        canvas.drawCircle(stepX(index), cy, circleRadius, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureStartIndex = index;
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                // performClick lets click listeners and accessibility services see the gesture.
                performClick();
                if (listener != null && index != gestureStartIndex) {
                    listener.onSlide(index);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(float x) {
        float span = stepX(STEPS - 1) - stepX(0);
        // Example: with 500 px between the end steps, x 230 px right of the first step gives 230 /
        // 500 * 5 = 2.3, rounded to step 2; touches beyond either end are clamped to 0 or 5.
        int nearest = Math.round((x - stepX(0)) / span * (STEPS - 1));
        index = Math.max(0, Math.min(STEPS - 1, nearest));
        invalidate();
    }

    private float stepX(int step) {
        // Ends are inset by the circle radius so the accent circle at step 0 or 5 stays inside the
        // padding.
        float left = getPaddingLeft() + circleRadius;
        float right = getWidth() - getPaddingRight() - circleRadius;
        return left + (right - left) * step / (STEPS - 1);
    }
}
