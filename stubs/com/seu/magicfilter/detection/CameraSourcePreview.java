// Stands in for the detection library's camera preview (the names are the library's obfuscated
// ones): shows the camera source's frames through the chosen filter and exposure, one frame per
// frame interval, posted on the main Looper while started.
package com.seu.magicfilter.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.IOException;

import unnamed.CameraSource;
import unnamed.ExposureFilter;
import unnamed.FilterChain;
import unnamed.FilterFactory;
import unnamed.FilterModel;
import unnamed.ImageFilter;

public class CameraSourcePreview extends FrameLayout {
    private static final int MAX_LIGHT = 4;

    /** Told each time the preview has started. */
    public interface a {
        void a();
    }

    private final CameraGLSurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a listener;
    private CameraSource source;
    private GraphicOverlay overlay;
    private ImageFilter filter = new FilterChain();
    private ImageFilter exposure = new ExposureFilter(1f);
    /** The facing chosen by a switch, kept for the sources started later; null before any switch. */
    private Integer facing;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            showFrame();
            handler.postDelayed(this, source.getFrameInterval());
        }
    };

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new CameraGLSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraGLSurfaceView getmSurfaceView() {
        return surfaceView;
    }

    public void setListener(a listener) {
        this.listener = listener;
    }

    /** Starts the source, mapping the overlay's graphics from its preview size and facing. */
    public void a(CameraSource source, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        a(source);
    }

    /** Starts the source with the overlay given before, stopping any source started earlier. */
    public void a(CameraSource source) throws IOException {
        b();
        this.source = source;
        if (facing != null) {
            source.setFacing(facing);
        }
        source.start();
        overlay.setCameraInfo(source.getPreviewWidth(), source.getPreviewHeight(), source.getFacing());
        handler.post(frameTask);
        listener.a();
    }

    /** Stops the frames and the source. */
    public void b() {
        handler.removeCallbacks(frameTask);
        if (source != null) {
            source.stop();
        }
    }

    /** Switches between the front and the back camera. */
    public void a() {
        facing = 1 - source.getFacing();
        source.setFacing(facing);
        overlay.setCameraInfo(source.getPreviewWidth(), source.getPreviewHeight(), source.getFacing());
    }

    /** Sets the flash mode: 0 off, 1 on, 2 auto. The synthetic scene is lit the same either way. */
    public void a(int flashMode) {
    }

    /** Focuses on the tapped point. The synthetic scene is always in focus. */
    public void a(MotionEvent event) {
    }

    public void setFilter(FilterModel model, Context context) {
        filter = FilterFactory.createFilter(model, context);
    }

    /** Sets the light offset, from -getMaxLightCamera() to getMaxLightCamera(); 0 is neutral. */
    public void setLightCamera(int offset) {
        exposure = new ExposureFilter(1f + offset * 0.1f);
    }

    public int getMaxLightCamera() {
        return MAX_LIGHT;
    }

    /** Reads a frame, filters it and shows it, mirrored for the front camera like a real preview. */
    private void showFrame() {
        FilterChain chain = new FilterChain();
        chain.addFilter(filter);
        chain.addFilter(exposure);
        Bitmap frame = chain.apply(source.readFrame());
        if (source.getFacing() == 1) {
            Matrix mirror = new Matrix();
            mirror.setScale(-1f, 1f);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), mirror, false);
        }
        surfaceView.setFrame(frame);
    }
}
