package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A small object store. It keeps its objects in memory and queries return those same instances,
 * so changes made to them between beginTransaction and commitTransaction are stored when the
 * commit writes the whole store to a file in the app's files folder.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final File file;
    private final ArrayList<Object> objects;

    @SuppressWarnings("unchecked")
    private DatabaseManager(File file) {
        this.file = file;
        if (!file.exists()) {
            objects = new ArrayList<>();
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            objects = (ArrayList<Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /** Loads the store saved by an earlier commit, if there is one. */
    public static void init(Context context) {
        instance = new DatabaseManager(new File(context.getFilesDir(), "store.db"));
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public <T> Query<T> where(Class<T> type) {
        return new Query<>(type);
    }

    /** What is inserted or set on stored objects from here on is written at commitTransaction. */
    public void beginTransaction() {
    }

    public void insert(Object object) {
        objects.add(object);
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static Object read(Object object, String field) {
        try {
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field, e);
        }
    }

    /** Filters the stored objects of one class by field values. */
    public class Query<T> {
        private final List<T> found = new ArrayList<>();

        Query(Class<T> type) {
            for (Object object : objects) {
                if (type.isInstance(object)) {
                    found.add(type.cast(object));
                }
            }
        }

        /** Keeps the objects whose field equals value; numbers are compared as longs. */
        public Query<T> equalTo(String field, Object value) {
            for (int i = found.size() - 1; i >= 0; i--) {
                Object actual = read(found.get(i), field);
                boolean match = value instanceof Number && actual instanceof Number
                        ? ((Number) value).longValue() == ((Number) actual).longValue()
                        : value.equals(actual);
                if (!match) {
                    found.remove(i);
                }
            }
            return this;
        }

        public T findFirst() {
            return found.isEmpty() ? null : found.get(0);
        }

        public QueryResults<T> findAllSorted(final String field, final SortOrder order) {
            Collections.sort(found, new Comparator<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(T a, T b) {
                    int result = ((Comparable<Object>) read(a, field)).compareTo(read(b, field));
                    return order == SortOrder.ASCENDING ? result : -result;
                }
            });
            return new QueryResults<>(found);
        }
    }
}
