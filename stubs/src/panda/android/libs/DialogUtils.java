// Stand-in for panda.android.libs.DialogUtils (an outside library no registry serves): a cancelable progress dialog.
package panda.android.libs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtils {

	private DialogUtils() {
	}

	public static Dialog createDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
