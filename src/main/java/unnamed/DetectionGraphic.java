/*
 * Draws one detection on an overlay canvas as a stroked box with its label. setDetection stores
 * the latest detection in a volatile field and requests a redraw. draw reads that field once, maps
 * the box corners through translateX and translateY, then paints the rectangle and the label. Each
 * new instance takes the next color in a three-color rotation, driven by a static counter that all
 * instances share.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.seu.magicfilter.detection.GraphicOverlay;

class DetectionGraphic extends OverlayGraphic<Detection> {

    private static final int[] PALETTE = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN
    };

    private Paint boxPaint;
    private Paint textPaint;
    private volatile Detection detection;
    private static int colorIndex = 0;

    DetectionGraphic(GraphicOverlay overlay) {
        super(overlay);

        // The counter moves before it is read, so the first instance gets index 1 (CYAN), then
        // GREEN, then BLUE, then CYAN again.
        colorIndex = (colorIndex + 1) % PALETTE.length;
        final int selectedColor = PALETTE[colorIndex];

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(selectedColor);
        textPaint.setTextSize(36.0f);
    }

    @Override
    void setDetection(Detection detection) {
        this.detection = detection;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The field is copied to a local once, so a setDetection running at the same time cannot
        // swap it between the null check and the drawing calls.
        Detection detection = this.detection;
        if (detection == null) {
            return;
        }

        // Draw the bounding box.
        RectF rectF = new RectF(detection.getBoundingBox());
        rectF.left = translateX(rectF.left);
        rectF.top = translateY(rectF.top);
        rectF.right = translateX(rectF.right);
        rectF.bottom = translateY(rectF.bottom);
        // The label is drawn with its baseline at the box's bottom-left corner.
        canvas.drawRect(rectF, boxPaint);

        // Draw the label
        canvas.drawText(detection.label, rectF.left, rectF.bottom, textPaint);
    }
}
