/*
 * doInBackground streams the zip from the network and writes its files on a worker thread,
 * returning the folder path or null; onPostExecute then calls onComplete or onError on the main
 * thread. Any IOException, including an archive with no files, deletes what was written.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a pack archive (a zip) and unpacks its files into packs/NAME in the app's files
 * folder. A failed download leaves no folder behind.
 */
public class DownloadTask extends AsyncTask<Void, Void, String> {
    private final File folder;
    private final String url;
    private final DownloadCallback callback;

    public interface DownloadCallback {
        void onComplete(String path);

        void onError();
    }

    public DownloadTask(Context context, String url, String name, DownloadCallback callback) {
        this.folder = new File(context.getFilesDir(), "packs/" + name);
        this.url = url;
        this.callback = callback;
    }

    /** Returns the folder path, or null when the download failed. */
    @Override
    protected String doInBackground(Void... params) {
        // mkdirs runs only after the connection opens, so a failed connect creates nothing.
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            folder.mkdirs();
            byte[] buffer = new byte[8192];
            int files = 0;
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the entry's last name part is kept, so files from sub-folders all land
                // directly in the pack folder.
                try (OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                files++;
            }
            // An archive without files counts as failure, so an empty folder is never reported.
            if (files == 0) {
                throw new IOException("No files in " + url);
            }
            return folder.getAbsolutePath();
        } catch (IOException e) {
            Log.e("DownloadTask", "Cannot download " + url, e);
            // Files go first because File.delete does not remove a folder that still has entries;
            // listFiles is null when the folder was never made.
            File[] written = folder.listFiles();
            if (written != null) {
                for (File file : written) {
                    file.delete();
                }
            }
            folder.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            callback.onError();
        } else {
            callback.onComplete(path);
        }
    }
}
