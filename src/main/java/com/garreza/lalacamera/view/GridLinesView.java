/*
 * Draws four white 1-pixel lines that split the view into a three-by-three grid, only while the
 * flag set through setShowGridLine is true. Each change invalidates, and onDraw rebuilds the path
 * for the current size.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of rule-of-thirds lines, hidden until setShowGridLine(true).
 */
public class GridLinesView extends View {

    private Paint gridPaint;
    private Path gridPath;
    private boolean showGrid;

    public GridLinesView(Context context) {
        super(context);
        showGrid = false;
        init(context, null);
    }

    public GridLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showGrid = false;
        init(context, attrs);
    }

    public GridLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showGrid = false;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Paint and path are created once here and reused by every onDraw, so drawing allocates
        // nothing.
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPath = new Path();
    }

    /**
     * Reports the flag last passed to setShowGridLine; it is false from construction.
     */
    public boolean getShowGrid() {
        return showGrid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGrid) {
            // Lines sit at one and two thirds of each side, using integer division. On 1080 wide
            // they fall at x = 360 and x = 720. The path is rebuilt for the current size each time.
            gridPath.reset();
            gridPath.moveTo(getWidth() / 3, 0);
            gridPath.lineTo(getWidth() / 3, getHeight());
            gridPath.moveTo(getWidth() * 2 / 3, 0);
            gridPath.lineTo(getWidth() * 2 / 3, getHeight());
            gridPath.moveTo(0, getHeight() / 3);
            gridPath.lineTo(getWidth(), getHeight() / 3);
            gridPath.moveTo(0, getHeight() * 2 / 3);
            gridPath.lineTo(getWidth(), getHeight() * 2 / 3);
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    public void setShowGridLine(boolean showLine) {
        showGrid = showLine;
        // Invalidate so the lines appear or disappear on the next frame.
        invalidate();
    }
}
