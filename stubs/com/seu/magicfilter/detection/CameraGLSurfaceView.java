// Stands in for the filter library's OpenGL camera view (no OpenGL under Robolectric): draws the
// current filtered frame scaled to its size and answers capture requests with it.
package com.seu.magicfilter.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.CaptureRequest;

public class CameraGLSurfaceView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap frame;
    private CaptureRequest request;

    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            if (request != null) {
                CaptureRequest answered = request;
                request = null;
                answered.deliver(frame.copy(Bitmap.Config.ARGB_8888, false));
            }
        }
    };

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    void setFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    /** Hands a copy of the current frame to the request's callback, posted to the main thread. */
    public void a(CaptureRequest request) {
        this.request = request;
        handler.post(captureTask);
    }

    /** false drops a capture request that has not been answered yet. */
    public void a(boolean capturing) {
        if (!capturing) {
            request = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
