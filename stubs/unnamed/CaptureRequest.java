// Stands in for the filter library's capture request: carries the callback that receives a
// captured preview frame.
package unnamed;

import android.graphics.Bitmap;

public class CaptureRequest {

    public interface CaptureCallback {
        void onCapture(Bitmap bitmap);
    }

    private final CaptureCallback callback;

    public CaptureRequest(CaptureCallback callback) {
        this.callback = callback;
    }

    /** Hands the captured frame to the callback. */
    public void deliver(Bitmap frame) {
        callback.onCapture(frame);
    }
}
