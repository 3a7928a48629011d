// Stand-in for panda.android.libs.FragmentUtils (an outside library no registry serves):
// shows a fragment in a container and puts it on the back stack.
package panda.android.libs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public final class FragmentUtils {

	private FragmentUtils() {
	}

	public static void addFragment(Fragment fragment, FragmentActivity activity, int containerId) {
		activity.getSupportFragmentManager().beginTransaction()
				.add(containerId, fragment)
				.addToBackStack(null)
				.commit();
	}
}
