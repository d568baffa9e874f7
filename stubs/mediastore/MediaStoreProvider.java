// Stands in for the Android media store, whose Robolectric version returns no rows: tests register
// it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers image and video queries from the files under the public Pictures folder, with the
 * columns DATA (the absolute path) and DATE_ADDED (seconds, from the file's modification time).
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEOS = {".mp4", ".3gp", ".webm"};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Sorts by DATE_ADDED when sortOrder is "date_added" or "date_added DESC". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] extensions;
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = IMAGES;
        } else if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = VIDEOS;
        } else {
            return null;
        }
        // Any sort order is taken as a sort by DATE_ADDED, descending only when it ends in DESC,
        // and selection and selectionArgs are ignored; the Android media store applies all of them
        // as SQL.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), extensions, files);
        if (sortOrder != null) {
            final int sign = sortOrder.endsWith("DESC") ? -1 : 1;
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return sign * Long.compare(dateAdded(a), dateAdded(b));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every column other than DATA gets the DATE_ADDED value, whereas the media store
                // returns each requested column's own value.
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? file.getAbsolutePath() : dateAdded(file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static long dateAdded(File file) {
        return file.lastModified() / 1000;
    }

    private static void collect(File folder, String[] extensions, List<File> found) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, found);
            } else {
                String name = child.getName().toLowerCase();
                for (String extension : extensions) {
                    if (name.endsWith(extension)) {
                        found.add(child);
                    }
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
