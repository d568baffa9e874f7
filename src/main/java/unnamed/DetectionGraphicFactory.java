/*
 * Builds a DetectionGraphic on the shared overlay for each new detection and wraps it in a
 * GraphicOverlayTracker, which the detector then drives.
 */
package unnamed;

import com.seu.magicfilter.detection.GraphicOverlay;

public class DetectionGraphicFactory implements
        Detector.GraphicFactory<Detection> {
    private GraphicOverlay overlay;

    public DetectionGraphicFactory(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public TrackedGraphic<Detection> createGraphic(Detection detection) {
        // Each call constructs a new graphic, so each tracked detection advances the shared color
        // rotation.
        DetectionGraphic detectionGraphic = new DetectionGraphic(overlay);
        return new GraphicOverlayTracker<Detection>(overlay, detectionGraphic);
    }
}
