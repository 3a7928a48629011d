// Stand-in for panda.android.libs.ToastUtils (an outside library no registry serves): a short toast.
package panda.android.libs;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

	private ToastUtils() {
	}

	public static void showToast(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
