// Stand-in for panda.android.libs.AppUtils (an outside library no registry serves): toast and keyboard helpers.
package panda.android.libs;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AppUtils {

	private AppUtils() {
	}

	public static void showToast(Context context, String text) {
		ToastUtils.showToast(context, text);
	}

	public static void hideSoftInput(Activity activity, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideSoftInput(activity, focus.getWindowToken());
		}
	}
}
