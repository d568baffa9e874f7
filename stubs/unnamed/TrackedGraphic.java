// Stands in for the vision library's Tracker: follows one detected item from frame to frame.
package unnamed;

public interface TrackedGraphic<T> {

    /** The item was seen for the first time; onUpdate follows for the same frame. */
    void onNewItem(int id, T item);

    void onUpdate(T item);

    /** The item was not seen in the latest frame. */
    void onMissing();

    /** The detector was released; the item will not be reported again. */
    void onDone();
}
