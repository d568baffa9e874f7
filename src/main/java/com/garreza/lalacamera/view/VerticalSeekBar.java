package com.garreza.lalacamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {
    private TrackingTouchListener trackingListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refreshes size of the seekbar.
     */
    public void refreshSize() {
        // Passing old sizes of 0 forces the base class to redo its layout, which also moves the
        // thumb to the current progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Sets angle of drawing to make seekbar vertical.
     *
     * @param canvas Current canvas to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating -90 degrees turns the track upright, and the translate, applied in rotated
        // coordinates, shifts it back into view. The result is that progress grows from bottom to
        // top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Sets measured dimensions for seekbar, as height is width and vice versa.
     *
     * @param widthMeasureSpec  Width which passed to onMeasure.
     * @param heightMeasureSpec Height which passed to onMeasure.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped going in and the results swapped coming out, so the base class
        // measures a horizontal bar whose length is this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Passes the sizes on with width and height swapped.
     *
     * @param w    Width which passed to onSizeChanged.
     * @param h    Height which passed to onSizeChanged.
     * @param oldw Old width which passed to onSizeChanged.
     * @param oldh Old height which passed to onSizeChanged.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swap makes the base class lay the track and thumb along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Notifies the listener when tracking starts and stops, and maps the vertical
     * touch position to the progress while moving.
     *
     * @param event current touch event which touched this seekbar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (trackingListener != null) {
                    trackingListener.onStartTracking();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (trackingListener != null) {
                    trackingListener.onStopTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch y is measured from the top, so it is inverted: max 100, height 400 and y
                // 100 give 100 - 25 = 75. Touches above or below the view yield values outside
                // 0..max, which setProgress clamps.
                int seekBarValue = getMax() - (int) (getMax() * event.getY() / getHeight());

                setProgress(seekBarValue);
                // Re-running the swapped size pass moves the thumb to the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // While enabled every event is consumed, and ACTION_DOWN alone does not change progress.
        return true;
    }

    /**
     * Sets tracking listener for this seekbar.
     *
     * @param listener Implementation of listener class for seekbar.
     */
    public void setTrackingTouchListener(TrackingTouchListener listener) {
        this.trackingListener = listener;
    }

    public interface TrackingTouchListener {
        void onStartTracking();

        void onStopTracking();
    }
}
