package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.seu.magicfilter.detection.GraphicOverlay;

/**
 * Makes the graphics that dress each detected face with the face parts set here. Graphics read
 * the current parts when they draw, so a change shows on faces already shown; a part set to null
 * is not drawn.
 */
public class FaceGraphicFactory implements Detector.GraphicFactory<Detection> {
    private final GraphicOverlay overlay;
    private Bitmap glasses;
    private Bitmap hat;
    private Bitmap headband;
    private Bitmap nose;
    private Bitmap earLeft;
    private Bitmap earRight;
    private Bitmap whiskerLeft;
    private Bitmap whiskerRight;
    /** 1 mirrors the parts about the face's centre, for the front camera the preview starts with. */
    private int facing = 1;

    public FaceGraphicFactory(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public TrackedGraphic<Detection> createGraphic(Detection item) {
        return new GraphicOverlayTracker<>(overlay, new FaceGraphic(overlay));
    }

    public void setGlasses(Bitmap glasses) {
        this.glasses = glasses;
        overlay.postInvalidate();
    }

    public void setHat(Bitmap hat) {
        this.hat = hat;
        overlay.postInvalidate();
    }

    public void setHeadband(Bitmap headband) {
        this.headband = headband;
        overlay.postInvalidate();
    }

    public void setNose(Bitmap nose) {
        this.nose = nose;
        overlay.postInvalidate();
    }

    public void setEarLeft(Bitmap earLeft) {
        this.earLeft = earLeft;
        overlay.postInvalidate();
    }

    public void setEarRight(Bitmap earRight) {
        this.earRight = earRight;
        overlay.postInvalidate();
    }

    public void setWhiskerLeft(Bitmap whiskerLeft) {
        this.whiskerLeft = whiskerLeft;
        overlay.postInvalidate();
    }

    public void setWhiskerRight(Bitmap whiskerRight) {
        this.whiskerRight = whiskerRight;
        overlay.postInvalidate();
    }

    /** 1 (front camera) mirrors the parts, 0 (back camera) does not. */
    public void setFacing(int facing) {
        this.facing = facing;
        overlay.postInvalidate();
    }

    /** Draws the part, when set, at the given width and its own aspect ratio, centred on (cx, cy). */
    private static void drawPart(Canvas canvas, Bitmap part, float cx, float cy, float width) {
        if (part != null) {
            float height = width * part.getHeight() / part.getWidth();
            canvas.drawBitmap(part, null,
                    new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), null);
        }
    }

    /**
     * Places the parts by fractions of the face's box, scaled to its width: eyes at 0.39 of the
     * height, nose at 0.56, cheeks at 0.62.
     */
    private class FaceGraphic extends OverlayGraphic<Detection> {
        private Detection face;

        FaceGraphic(GraphicOverlay overlay) {
            super(overlay);
        }

        @Override
        void setDetection(Detection face) {
            this.face = face;
            postInvalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = face.getBoundingBox();
            RectF box = new RectF(translateX(b.left), translateY(b.top), translateX(b.right), translateY(b.bottom));
            // The front camera's mirrored x puts left after right.
            box.sort();
            float w = box.width();
            float h = box.height();
            float cx = box.centerX();
            canvas.save();
            if (facing == 1) {
                canvas.scale(-1f, 1f, cx, box.centerY());
            }
            drawPart(canvas, hat, cx, box.top - 0.25f * w, 1.2f * w);
            drawPart(canvas, headband, cx, box.top + 0.15f * h, w);
            drawPart(canvas, glasses, cx, box.top + 0.39f * h, 0.9f * w);
            drawPart(canvas, earLeft, box.left, box.top, 0.4f * w);
            drawPart(canvas, earRight, box.right, box.top, 0.4f * w);
            drawPart(canvas, nose, cx, box.top + 0.56f * h, 0.25f * w);
            drawPart(canvas, whiskerLeft, box.left + 0.15f * w, box.top + 0.62f * h, 0.5f * w);
            drawPart(canvas, whiskerRight, box.right - 0.15f * w, box.top + 0.62f * h, 0.5f * w);
            canvas.restore();
        }
    }
}
