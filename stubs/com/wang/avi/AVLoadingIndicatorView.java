// Stand-in for AVLoadingIndicatorView of the com.wang.avi library, which is not served here.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate loading indicator: three white dots that pulse in turn for as long as the view
 * is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final long CYCLE_MILLIS = 900;
    private static final long FRAME_MILLIS = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Each dot lags the one before it by a third of a cycle. Drawing only happens while the view
     * is attached and visible, so the next frame is only requested then.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        float maxRadius = Math.min(cell, getHeight()) * 0.4f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = (double) ((now + CYCLE_MILLIS - i * CYCLE_MILLIS / 3) % CYCLE_MILLIS) / CYCLE_MILLIS;
            float scale = 0.4f + 0.6f * (float) Math.sin(Math.PI * phase);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
        postInvalidateDelayed(FRAME_MILLIS);
    }
}
