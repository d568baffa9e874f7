package unnamed;

import com.seu.magicfilter.detection.GraphicOverlay;

/**
 * Shows a tracked item's graphic on the overlay while the item is seen, with its latest detection.
 */
public class GraphicOverlayTracker<T> implements TrackedGraphic<T> {
    private final GraphicOverlay overlay;
    private final OverlayGraphic<T> graphic;

    public GraphicOverlayTracker(GraphicOverlay overlay, OverlayGraphic<T> graphic) {
        this.overlay = overlay;
        this.graphic = graphic;
    }

    /** Nothing to do: the detector follows each new item with onUpdate. */
    @Override
    public void onNewItem(int id, T item) {
    }

    @Override
    public void onUpdate(T item) {
        overlay.add(graphic);
        graphic.setDetection(item);
    }

    @Override
    public void onMissing() {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
