package unnamed;

import com.seu.magicfilter.detection.GraphicOverlay;

/**
 * An overlay graphic that draws the latest detection of one tracked item.
 */
public abstract class OverlayGraphic<T> extends GraphicOverlay.Graphic {

    OverlayGraphic(GraphicOverlay overlay) {
        super(overlay);
    }

    abstract void setDetection(T detection);
}
