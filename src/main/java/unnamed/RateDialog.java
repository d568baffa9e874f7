package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.garreza.lalacamera.R;

/**
 * Asks the user to rate the app. Rate opens the app's store page and is remembered, so isRated()
 * stays true from then on; Later closes the dialog and, when asked to, finishes the activity.
 */
public class RateDialog extends Dialog {
    private static final String KEY_RATED = "rated";
    private final PrefsStore prefs;

    /**
     * @param context       the activity
     * @param message       not shown: the dialog has its own message (the one caller passes "")
     * @param finishOnLater whether Later also finishes the activity
     */
    public RateDialog(final Context context, String message, final boolean finishOnLater) {
        super(context);
        prefs = new PrefsStore(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putFlag(KEY_RATED, true);
                dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finishOnLater) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public boolean isRated() {
        return prefs.getFlag(KEY_RATED, false);
    }
}
