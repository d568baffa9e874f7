/*
 * Starts Android share flows for an image file. shareImage opens a general chooser. shareToApp
 * first checks that a named app is installed, then waits for the media scanner to return a content
 * URI and opens a chooser limited to that package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class ShareHelper {


    public static void shareImage(Context context, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Passes a file URI built from the path, while shareToApp shares the URI returned by the
        // scan.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public static void shareToApp(final Context context, final String packageName, final String caption, String imagePath) {
        if (isAppInstalled(packageName, context.getPackageManager())) {
            // The intent is built only inside the scan callback, because that is where the URI for
            // imagePath becomes available.
            MediaScannerConnection.scanFile(context, new String[]{imagePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setPackage(packageName);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, caption);
                            shareIntent.putExtra(Intent.EXTRA_TITLE, caption);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(Intent.createChooser(shareIntent, "Share Image.."));
                        }
                    });
        } else {

            // If the app is not installed, only a short toast is shown and no intent is sent.
            Toast.makeText(context, "Can't find this App, please download and try it again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the package. NameNotFoundException means it is not installed; any successful lookup
     * counts as installed.
     */
    private static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
