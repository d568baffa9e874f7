// Stands in for the vision library's MultiDetector: passes every camera frame to each of its
// detectors in the order they were added.
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class DetectorPipeline {

    public static class Builder {
        private final List<FrameDetector> detectors = new ArrayList<>();

        public Builder add(FrameDetector detector) {
            detectors.add(detector);
            return this;
        }

        public DetectorPipeline build() {
            return new DetectorPipeline(detectors);
        }
    }

    private final List<FrameDetector> detectors;

    private DetectorPipeline(List<FrameDetector> detectors) {
        this.detectors = detectors;
    }

    /** Always true: the stand-in detectors need no downloaded models. */
    public boolean isOperational() {
        return true;
    }

    void receiveFrame(Bitmap frame) {
        for (FrameDetector detector : detectors) {
            detector.receiveFrame(frame);
        }
    }

    void release() {
        for (FrameDetector detector : detectors) {
            detector.release();
        }
    }
}
