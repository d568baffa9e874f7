package unnamed;

import java.util.List;

/** The objects a query found, in the order it sorted them. */
public class QueryResults<T> {
    private final List<T> items;

    QueryResults(List<T> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }
}
