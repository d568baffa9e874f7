/*
 * Keeps one Matrix from bitmap to view coordinates that drawing, hit testing and gestures all
 * share. corners and centre map bitmap points forward through it, contains maps a touch back
 * through its inverse, and onTouchEvent changes it by translation or by scale and rotation about
 * the sticker's centre. setBitmap must come before the view is laid out or drawn, and the listener
 * must be set before touches on the sticker or its marks arrive, since both are used without a
 * null check.
 */
package com.garreza.lalacamera.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the camera preview. The view fills its container and draws the bitmap through a
 * matrix, starting centred at half the container's width. In edit mode it shows a frame, a delete
 * mark at the top-left corner and a resize/rotate handle at the bottom-right corner. Touches
 * outside the sticker and its marks are not consumed, so they reach the views below.
 */
public class StickerView extends View {
    /**
     * Gesture modes: set on ACTION_DOWN, read on ACTION_MOVE, cleared by any other action.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both corner marks and of their touch areas, 12 dp in pixels.
     */
    private final float markRadius;
    private Bitmap bitmap;
    private OperationListener listener;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * Touch position, distance and angle from the centre at the previous event; each move applies
     * only the change since then.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        markRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw is 0 only on the first layout, so later size changes keep the user's moves.
        // Example: a 1000 px wide view and a 200 px wide bitmap give scale 2.5, a 500 px wide
        // sticker starting 250 px from each side.
        if (oldw == 0) {
            float scale = w / 2f / bitmap.getWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - scale * bitmap.getWidth()) / 2, (h - scale * bitmap.getHeight()) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] corners = corners();
            // i steps 0, 2, 4, 6 over the four corner points; the modulo joins the last corner
            // back to the first to close the frame.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            float r = markRadius / 2;
            markPaint.setColor(Color.RED);
            canvas.drawCircle(corners[0], corners[1], markRadius, markPaint);
            canvas.drawLine(corners[0] - r, corners[1] - r, corners[0] + r, corners[1] + r, crossPaint);
            canvas.drawLine(corners[0] - r, corners[1] + r, corners[0] + r, corners[1] - r, crossPaint);
            markPaint.setColor(Color.BLUE);
            canvas.drawCircle(corners[4], corners[5], markRadius, markPaint);
        }
    }

    /**
     * Down on the delete mark deletes, on the handle starts resizing, on the sticker selects it (if
     * not in edit) and starts dragging; down anywhere else is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Distance and angle are measured before the switch so the down that starts a gesture
        // stores them too.
        float[] centre = centre();
        float distance = (float) Math.hypot(x - centre[0], y - centre[1]);
        float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = corners();
                // The delete mark is tested first, so where it overlaps the handle or the sticker
                // it wins.
                if (inEdit && Math.hypot(x - corners[0], y - corners[1]) <= markRadius) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && Math.hypot(x - corners[4], y - corners[5]) <= markRadius) {
                    mode = RESIZE;
                } else if (contains(x, y)) {
                    if (!inEdit) {
                        listener.onSelect(this);
                        listener.onBringToFront(this);
                        // bringToFront reorders the view in its parent so it draws above the other
                        // children.
                        bringToFront();
                    }
                    mode = DRAG;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the finger's change since the last event, in view pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale is the ratio of the new to the previous distance from the centre, e.g.
                    // 150 / 100 gives 1.5; rotation is the change in angle. Both pivot on the
                    // centre, so the centre stays put while the handle follows the finger.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any pointer action end the gesture.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /** Whether the view point lies on the transformed bitmap. */
    private boolean contains(float x, float y) {
        // Mapping the touch back into bitmap pixels keeps the test exact for a rotated or scaled
        // sticker.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
