/*
 * Shows a title-less confirmation dialog with a message and two buttons, inflated from a layout,
 * and reports the button pressed to an ExitListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.view.QuicksandTextView;

public class ExitDialog {
	public static void showExitDialog(final Context context,
                                      String message, final ExitListener listener) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the default window background so only what the inflated layout draws is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_exit);

		QuicksandTextView btnOk = dialog.findViewById(R.id.btnOk);
		QuicksandTextView btnCancel = dialog.findViewById(R.id.btnCancel);
		QuicksandTextView tvMessage = dialog.findViewById(R.id.tvMessager);

		tvMessage.setText(message);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button dismisses the dialog first, then calls the listener, which must not
				// be null. Closing the dialog with back or an outside touch calls neither listener
				// method.
				dialog.dismiss();
				listener.onConfirm();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});

		dialog.show();
	}

	public interface ExitListener{
		void onConfirm();
		void onCancel();
	}
}
