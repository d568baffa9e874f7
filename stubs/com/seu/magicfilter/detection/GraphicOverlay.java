// Stands in for the detection library's GraphicOverlay: a view over the camera preview that draws
// graphics for detected items, mapping preview coordinates to its own.
package com.seu.magicfilter.detection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Set<Graphic> graphics = new LinkedHashSet<>();
    private int previewWidth;
    private int previewHeight;
    private int facing;

    /** Something drawn over the preview, positioned in preview coordinates. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** A horizontal preview length in view pixels. */
        public float scaleX(float horizontal) {
            return horizontal * overlay.getWidth() / overlay.previewWidth;
        }

        /** A vertical preview length in view pixels. */
        public float scaleY(float vertical) {
            return vertical * overlay.getHeight() / overlay.previewHeight;
        }

        /** A preview x in view coordinates, mirrored for the front camera as its preview is. */
        public float translateX(float x) {
            return overlay.facing == 1 ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adding a graphic already shown changes nothing. */
    public void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        graphics.remove(graphic);
        postInvalidate();
    }

    /** The preview's size and camera facing (1 front, 0 back) that graphics are mapped from. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.facing = facing;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
