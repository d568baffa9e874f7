// Stands in for Google Play services' availability check (GoogleApiAvailability), which does not
// exist under Robolectric: the services are always reported available.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class PlayServices {
    private static final PlayServices INSTANCE = new PlayServices();

    public static PlayServices getInstance() {
        return INSTANCE;
    }

    /** Returns 0, meaning available. */
    public int checkAvailability(Context context) {
        return 0;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services error " + errorCode);
        return dialog;
    }
}
