package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateless singleton.
 */
public class PhotoSaver {

    private static final PhotoSaver instance = new PhotoSaver();

    public interface OnSavedListener {
        void onSaved(File file);
    }

    private PhotoSaver() {
        super();
    }

    /**
     * Create a File for saving an image
     */
    private File createOutputFile(String filename, boolean timestamp) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator
                + "LalaCamera/");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returning null makes saveBitmap abandon the save.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        // The stamp has second resolution, so two saves with the same prefix in one second share a
        // name and the later overwrites. Without the stamp, every save with that prefix overwrites
        // the same file.
        String date = sdf.format(new Date());

        if (timestamp) {
            filename += date + ".jpg";
        } else {
            filename += ".jpg";
        }
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);

        return mediaFile;
    }

    public static PhotoSaver getInstance() {
        return instance;
    }

    /**
     * The copy is taken before the cache is disabled, because disabling it discards the cache
     * bitmap.
     */
    public Bitmap captureView(View view) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Writes a JPEG at quality 100 on the calling thread. Transparency is lost. On any failure it
     * only logs, and the listener is not called.
     */
    public void saveBitmap(Context context, Bitmap bitmap, String prefix, boolean timestamp,
                           OnSavedListener listener) {

        File pictureFile = createOutputFile(prefix, timestamp);
        if (pictureFile == null) {
            Log.d("ContentValues", "Error creating media file, check storage permissions: ");
            return;
        }

        try {
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

            // Runs only after the file is closed and the scan is requested. The listener must be
            // non-null.
            listener.onSaved(pictureFile);
        } catch (FileNotFoundException e) {
            Log.d("ContentValues", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("ContentValues", "Error accessing file: " + e.getMessage());
        }
    }

}
