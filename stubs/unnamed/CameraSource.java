// Stands in for the Play services vision CameraSource; there is no camera under Robolectric. This
// one sees a plain synthetic scene: a sky-blue background with a skin-coloured face in the middle,
// two dark eyes and a red mouth, mirrored for the front camera. While started, every frame read
// from it goes through the detector pipeline.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;

public class CameraSource {
    private static final int SKY = Color.rgb(135, 206, 235);
    private static final int SKIN = Color.rgb(240, 200, 170);
    private static final int EYES = Color.rgb(40, 30, 30);
    private static final int MOUTH = Color.rgb(210, 40, 50);

    public static class Builder {
        private final DetectorPipeline pipeline;
        private int facing;
        private int width = 640;
        private int height = 480;
        private float fps = 30f;

        public Builder(Context context, DetectorPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /** 1 is the front camera, 0 the back one. */
        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            this.fps = fps;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    private final DetectorPipeline pipeline;
    private final int previewWidth;
    private final int previewHeight;
    private final float fps;
    private int facing;
    private boolean started;
    private Bitmap scene;

    private CameraSource(Builder builder) {
        pipeline = builder.pipeline;
        // The requested size is the sensor's, landscape; the app is portrait, so frames come
        // upright with the shorter side across.
        previewWidth = Math.min(builder.width, builder.height);
        previewHeight = Math.max(builder.width, builder.height);
        fps = builder.fps;
        facing = builder.facing;
    }

    /** Opens the camera; it never fails here. */
    public void start() throws IOException {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Stops the camera and releases the detectors, which end their tracked graphics. */
    public void release() {
        stop();
        pipeline.release();
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
        scene = null;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /** Milliseconds between frames at the requested rate. */
    public long getFrameInterval() {
        return (long) (1000 / fps);
    }

    /**
     * Returns the current frame, which must not be modified, and while started passes it through
     * the detectors.
     */
    public Bitmap readFrame() {
        if (scene == null) {
            scene = drawScene();
        }
        if (started) {
            pipeline.receiveFrame(scene);
        }
        return scene;
    }

    /** The face is 4/10 of the width across and 1.35 times as tall, centred in the frame. */
    private Bitmap drawScene() {
        Bitmap frame = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        float cx = previewWidth / 2f;
        float cy = previewHeight / 2f;
        float u = previewWidth / 10f;
        if (facing == 1) {
            canvas.scale(-1f, 1f, cx, cy);
        }
        canvas.drawColor(SKY);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        canvas.drawOval(new RectF(cx - 2f * u, cy - 2.7f * u, cx + 2f * u, cy + 2.7f * u), paint);
        paint.setColor(EYES);
        canvas.drawCircle(cx - 0.8f * u, cy - 0.6f * u, 0.3f * u, paint);
        canvas.drawCircle(cx + 0.8f * u, cy - 0.6f * u, 0.3f * u, paint);
        paint.setColor(MOUTH);
        canvas.drawOval(new RectF(cx - 0.8f * u, cy + 1.1f * u, cx + 0.8f * u, cy + 1.5f * u), paint);
        return frame;
    }
}
