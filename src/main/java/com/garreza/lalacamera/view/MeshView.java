/*
 * Displays a bitmap stretched over a 21 by 31 vertex grid and, while showing is on, draws a
 * resizable guide frame with two corner handles on top of it. setImageBitmapToView records the
 * bitmap's size and aspect ratio and can rebuild the grid through buildMesh, which must run after
 * those values are set; onDraw then maps the bitmap onto meshVerts. onDraw recomputes the handle
 * rectangles and drawFrame refreshes frameRect, and onTouchEvent hit-tests against exactly these,
 * so a touch finds the frame where it was last drawn. Dragging the top-left handle resizes the
 * frame, dragging the bottom-right handle or the frame body moves it, and both listeners hear
 * about these gestures.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garreza.lalacamera.R;

public class MeshView extends ImageView {
    /**
     * Bitmap width divided by height; buildMesh divides imageWidth by it to get the grid's full
     * height.
     */
    private float aspectRatio;
    private Bitmap bitmap;
    /**
     * Center of the guide frame in view pixels; the frame is drawn frameWidth by frameHeight
     * around it.
     */
    private int centerX;
    private int centerY;
    private boolean enabled;
    private Paint fillPaint;
    private Paint dimPaint;
    private Paint dashPaint;
    private Rect frameRect;
    /**
     * Frame size in pixels; a resize drag only applies a step that keeps both sides above 50.
     */
    private int frameHeight;
    private int frameWidth;
    private Paint handlePaint;
    private int imageHeight;
    private int imageWidth;
    private String label;
    private Canvas lastCanvas;
    private int moveIconHeight;
    private Bitmap moveIcon;
    private Rect moveHandleRect;
    private int moveIconWidth;
    private int warpMode;
    private Bitmap scaleIcon;
    private Rect scaleHandleRect;
    private int scaleIconHeight;
    private int scaleIconWidth;
    /**
     * Set on ACTION_DOWN to pick what ACTION_MOVE does; at most one of scaling and moving is true
     * at a time.
     */
    private boolean scaling;
    private boolean showing;
    private Paint strokePaint;
    private boolean moving;
    private OnMoveListener onMoveListener;
    /**
     * Last accepted pointer position during a resize; each accepted step measures its delta from
     * here.
     */
    private float touchDownX;
    private float touchDownY;
    private OnMeshTouchListener touchListener;
    private Matrix matrix;
    /**
     * Current vertex positions handed to drawBitmapMesh, stored as x,y pairs; 1302 floats is (20 +
     * 1) * (30 + 1) vertices times 2.
     */
    private float[] meshVerts;
    /**
     * Copy of the grid as last built by buildMesh.
     */
    private float[] originalMesh;


    public MeshView(Context context) {
        super(context);
        this.matrix = new Matrix();
        this.originalMesh = new float[1302];
        this.meshVerts = new float[1302];
        this.frameRect = new Rect();
        // Default 300 by 200 frame centered at (700, 600), so its top-left corner starts at (550,
        // 500).
        this.frameHeight = 200;
        this.frameWidth = 300;

        this.label = "datdb";
        this.warpMode = 0;
        this.showing = false;
        this.centerX = 700;
        this.centerY = 600;
        this.aspectRatio = 1.0f;
        this.scaling = false;
        this.moving = false;
        this.enabled = true;
        this.lastCanvas = new Canvas();
        this.init();
    }

    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.matrix = new Matrix();
        this.originalMesh = new float[1302];
        this.meshVerts = new float[1302];
        this.frameRect = new Rect();
        this.frameHeight = 200;
        this.frameWidth = 300;

        this.label = "datdb";
        this.warpMode = 0;
        this.showing = false;
        this.centerX = 700;
        this.centerY = 600;
        this.aspectRatio = 1.0f;
        this.scaling = false;
        this.moving = false;
        this.enabled = true;
        this.lastCanvas = new Canvas();
        this.init();
    }

    public MeshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.matrix = new Matrix();
        this.originalMesh = new float[1302];
        this.meshVerts = new float[1302];
        this.frameRect = new Rect();
        this.frameHeight = 200;
        this.frameWidth = 300;

        this.label = "datdb";
        this.warpMode = 0;
        this.showing = false;
        this.centerX = 700;
        this.centerY = 600;
        this.aspectRatio = 1.0f;
        this.scaling = false;
        this.moving = false;
        this.enabled = true;
        this.lastCanvas = new Canvas();
        this.init();
    }

    /**
     * Draws the dashed frame with its top-left corner at (left, top) and stores that box in
     * frameRect for hit-testing. Mode 0 adds a vertical guide through the center reaching a
     * quarter of the height past the top and bottom, plus a short cross tick over the middle
     * fifth; mode 1 is the same turned horizontally. Any other mode draws nothing and leaves
     * frameRect as it was.
     */
    private void drawFrame(float left, float top, Canvas canvas) {
        if (this.showing) {
            switch (this.warpMode) {
                case 0:
                    this.frameRect.left = (int) left;
                    this.frameRect.top = (int) top;
                    this.frameRect.right = ((int) left) + this.frameWidth;
                    this.frameRect.bottom = ((int) top) + this.frameHeight;
                    canvas.drawRect(this.frameRect, this.dashPaint);
                    // With the default 300 by 200 frame at (550, 500), the vertical line runs at x
                    // = 700 from y = 750 up to 450, and the tick at y = 600 spans x = 670 to 730.
                    canvas.drawLine(this.frameWidth / 2 + left, (this.frameHeight / 4) + (this.frameHeight + top), left + (this.frameWidth / 2), top - (this.frameHeight / 4), this.strokePaint);
                    canvas.drawLine(((this.frameWidth * 2) / 5) + left, (this.frameHeight / 2) + top, ((this.frameWidth * 3) / 5) + left, (this.frameHeight / 2) + top, this.strokePaint);
                    return;
                case 1:
                    this.frameRect.left = (int) left;
                    this.frameRect.top = (int) top;
                    this.frameRect.right = ((int) left) + this.frameWidth;
                    this.frameRect.bottom = ((int) top) + this.frameHeight;
                    canvas.drawRect(left, top, this.frameWidth + left, this.frameHeight + top, this.dashPaint);
                    canvas.drawLine(left - (this.frameWidth / 4), (this.frameHeight / 2) + top, (this.frameWidth / 4) + (this.frameWidth + left), (this.frameHeight / 2) + top, this.strokePaint);
                    canvas.drawLine(left + (this.frameWidth / 2), ((this.frameHeight * 2) / 5) + top, left + (this.frameWidth / 2), ((this.frameHeight * 3) / 5) + top, this.strokePaint);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Tests the first pointer against rect with inclusive edges, so a touch exactly on the border
     * counts as inside.
     */
    private boolean isTouchInside(MotionEvent motionEvent, Rect rect) {
        return motionEvent.getX(0) >= rect.left && motionEvent.getX(0) <= rect.right && motionEvent.getY(0) >= rect.top && motionEvent.getY(0) <= rect.bottom;
    }

    /**
     * Stores vertex index as the pair at 2 * index and 2 * index + 1, the layout drawBitmapMesh
     * reads.
     */
    private void setMeshPoint(float[] mesh, int index, float x, float y) {
        mesh[index * 2] = x;
        mesh[(index * 2) + 1] = y;
        if (mesh == this.originalMesh) {
            return;
        }
    }

    /**
     * Builds the paints and loads both handle icons; every constructor calls it after assigning
     * the fields above.
     */
    public void init() {
        this.matrix.reset();
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(3.0f);
        this.strokePaint.setColor(Color.WHITE);
        this.dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setColor(Color.WHITE);
        this.dashPaint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"));
        this.dashPaint.setStrokeWidth(6.0f);
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        this.dashPaint.setStrokeCap(Paint.Cap.ROUND);
        this.moveHandleRect = new Rect();
        this.scaleHandleRect = new Rect();
        this.imageWidth = getResources().getDisplayMetrics().widthPixels;
        this.imageHeight = getResources().getDisplayMetrics().heightPixels;
        // setImageBitmapToView later replaces imageWidth and imageHeight with the bitmap's size,
        // which is what buildMesh reads.
        this.imageWidth = getWidth();
        this.imageHeight = getHeight();
        setFocusable(true);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(1711276287);
        this.dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dimPaint.setColor(-1711341568);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handlePaint.setColor(-1280);
        this.scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scaleicon);
        this.moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.moveicon);
        // Handles are drawn at 80% of each icon's pixel size, so a 100 by 100 icon yields an 80 by
        // 80 handle.
        this.scaleIconWidth = (int) (this.scaleIcon.getWidth() * 0.8f);
        this.scaleIconHeight = (int) (this.scaleIcon.getHeight() * 0.8f);
        this.moveIconWidth = (int) (this.moveIcon.getWidth() * 0.8f);
        this.moveIconHeight = (int) (this.moveIcon.getHeight() * 0.8f);
    }

    /**
     * Fills both meshes with an evenly spaced 20 x 30 grid over the image.
     */
    public void buildMesh() {
        // i walks the vertices row by row, 21 per row over 31 rows, ending at 651, which fills all
        // 1302 floats.
        int i = 0;
        for (int row = 0; row <= 30; row++) {
            // imageWidth / aspectRatio equals the image height, so rows span the full height; a
            // 600 by 800 image gives ratio 0.75 and row 30 lands at y = 800.
            float y = (this.imageWidth / this.aspectRatio) * row / 30.0f;
            for (int col = 0; col <= 20; col++) {
                // Integer math truncates before the float conversion: with width 610, column 1
                // lands at 30 rather than 30.5.
                float x = (col * this.imageWidth) / 20;
                setMeshPoint(this.meshVerts, i, x, y);
                setMeshPoint(this.originalMesh, i, x, y);
                i++;
            }
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public boolean getShowing() {
        return this.showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            // Stretches the bitmap so its 20 by 30 cells land on meshVerts; for these counts the
            // vertex array must hold at least 1302 floats.
            canvas.drawBitmapMesh(bitmap, 20, 30, meshVerts, 0, null, 0, null);
        }
        if (this.showing) {
            // The frame's top-left is the center minus half the size; the move handle is centered
            // on the bottom-right corner and the scale handle on the top-left, both rebuilt on
            // every draw so touches test against current positions.
            drawFrame(this.centerX - this.frameWidth / 2, this.centerY - this.frameHeight / 2, canvas);
            this.moveHandleRect.left = (this.centerX + (this.frameWidth / 2)) - (this.moveIconWidth / 2);
            this.moveHandleRect.right = (this.centerX + (this.frameWidth / 2)) + (this.moveIconWidth / 2);
            this.moveHandleRect.top = (this.centerY + (this.frameHeight / 2)) - (this.moveIconHeight / 2);
            this.moveHandleRect.bottom = (this.centerY + (this.frameHeight / 2)) + (this.moveIconHeight / 2);
            this.scaleHandleRect.left = (this.centerX - (this.frameWidth / 2)) - (this.moveIconWidth / 2);
            this.scaleHandleRect.right = (this.centerX - (this.frameWidth / 2)) + (this.moveIconWidth / 2);
            this.scaleHandleRect.top = (this.centerY - (this.frameHeight / 2)) - (this.moveIconHeight / 2);
            this.scaleHandleRect.bottom = (this.centerY - (this.frameHeight / 2)) + (this.moveIconHeight / 2);
            canvas.drawBitmap(this.moveIcon, null, this.moveHandleRect, null);
            canvas.drawBitmap(this.scaleIcon, null, this.scaleHandleRect, null);
            this.lastCanvas = canvas;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = true;
        if (this.showing) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The scale handle is tested first, so where it overlaps the frame's top-left
                    // corner the press resizes rather than moves.
                    if (isTouchInside(motionEvent, this.scaleHandleRect)) {
                        this.scaling = true;
                        moving = false;
                        this.touchDownX = motionEvent.getX();
                        this.touchDownY = motionEvent.getY();
                        if (this.touchListener != null) {
                            this.touchListener.onTouchStateChanged(false);
                            break;
                        }
                    } else if (isTouchInside(motionEvent, this.moveHandleRect) || isTouchInside(motionEvent, this.frameRect)) {
                        // onMoveListener must already be set through setOnMove, since it is called
                        // here without a check.
                        this.onMoveListener.onMove();
                        this.moving = true;
                        this.scaling = false;
                        if (this.touchListener != null) {
                            this.touchListener.onTouchStateChanged(false);
                            break;
                        }
                    } else {
                        // A press outside both handles and the frame clears both modes, so the
                        // moves that follow change nothing.
                        this.moving = false;
                        this.scaling = false;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Reports release on every ACTION_UP while showing, even when the press
                    // started outside the frame.
                    if (this.touchListener != null) {
                        this.touchListener.onTouchStateChanged(true);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = motionEvent.getX(0);
                    float y = motionEvent.getY(0);
                    invalidate();
                    if (this.scaling) {
                        // The top-left handle resizes against the drag: dragging left or up grows
                        // the frame, so width 300 with touchDownX 100 and x 80 becomes 320. A step
                        // that would leave either side at 50 or less is dropped without updating
                        // touchDown, so the next step measures from the last accepted point.
                        if (((int) (this.frameWidth - (x - this.touchDownX))) > 50 && ((int) (this.frameHeight - (y - this.touchDownY))) > 50) {
                            this.frameWidth = (int) (this.frameWidth - (x - this.touchDownX));
                            this.frameHeight = (int) (this.frameHeight - (y - this.touchDownY));
                            this.touchDownX = x;
                            this.touchDownY = y;
                            break;
                        }
                    } else if (this.moving) {
                        // Repositions from the touch point minus half the frame size, e.g. x = 500
                        // with width 300 gives centerX 350; onMeshChanged fires on every such
                        // step.
                        this.centerX = (int) (x - this.frameWidth / 2);
                        this.centerY = (int) (y - this.frameHeight / 2);
                        if (this.touchListener != null) {
                            this.touchListener.onMeshChanged();
                        }
                        invalidate();
                        break;
                    }
                    break;
            }
            return handled;
        }
        // With the frame hidden the event is not consumed, so it falls through to other handlers.
        handled = false;
        return handled;
    }

    /**
     * bitmap must be non-null. The ratio uses float division, so 600 by 800 gives 0.75; passing
     * resetMesh false keeps the current vertices and draws the new bitmap over them.
     */
    public void setImageBitmapToView(Bitmap bitmap, boolean resetMesh) {
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        this.bitmap = bitmap;
        this.aspectRatio = ((float) this.bitmap.getWidth()) / this.bitmap.getHeight();
        if (resetMesh) {
            buildMesh();
        }
        requestLayout();
        invalidate();
    }

    public void setOnMove(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    /**
     * Toggles the frame, handles and touch handling together; invalidate makes the change visible
     * on the next draw.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        invalidate();
    }

    /**
     * 0 draws a vertical guide and 1 a horizontal one; any other value hides the frame outline
     * while the handles still draw.
     */
    public void setWarp(int warpMode) {
        this.warpMode = warpMode;
        invalidate();
    }

    /**
     * onTouchStateChanged gets false when a press lands on a handle or the frame and true on
     * release; onMeshChanged fires on each step while dragging the frame.
     */
    public interface OnMeshTouchListener {
        void onMeshChanged();

        void onTouchStateChanged(boolean released);
    }

    /**
     * Called once per press that starts on the move handle or the frame body.
     */
    public interface OnMoveListener {
        void onMove();
    }
}
