// Stands in for the vision library's MultiProcessor: keeps one TrackedGraphic per tracking id,
// made by its factory, and hands each frame's detections to them.
package unnamed;

import android.util.SparseArray;

public class Detector<T> {

    public interface GraphicFactory<T> {
        TrackedGraphic<T> createGraphic(T item);
    }

    public static class Builder<T> {
        private final GraphicFactory<T> factory;

        public Builder(GraphicFactory<T> factory) {
            this.factory = factory;
        }

        public Detector<T> build() {
            return new Detector<>(factory);
        }
    }

    private final GraphicFactory<T> factory;
    private final SparseArray<TrackedGraphic<T>> trackers = new SparseArray<>();

    private Detector(GraphicFactory<T> factory) {
        this.factory = factory;
    }

    /**
     * Takes one frame's detections keyed by tracking id: a new id gets onNewItem then onUpdate, a
     * known one onUpdate, and every known id absent from the frame onMissing.
     */
    void receiveDetections(SparseArray<T> detections) {
        for (int i = 0; i < trackers.size(); i++) {
            if (detections.indexOfKey(trackers.keyAt(i)) < 0) {
                trackers.valueAt(i).onMissing();
            }
        }
        for (int i = 0; i < detections.size(); i++) {
            int id = detections.keyAt(i);
            T item = detections.valueAt(i);
            TrackedGraphic<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.createGraphic(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            tracker.onUpdate(item);
        }
    }

    /** Ends every tracked item with onDone. */
    void release() {
        for (int i = 0; i < trackers.size(); i++) {
            trackers.valueAt(i).onDone();
        }
        trackers.clear();
    }
}
