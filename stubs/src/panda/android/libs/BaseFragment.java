// Stand-in for the panda.android.libs base fragment (an outside library no registry serves):
// inflates the page layout, fills its texts and wires its clickable views to onClick.
package panda.android.libs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** Layout inflated by onCreateView. */
	public abstract int getLayoutId();

	/** Texts set into the views of getTextIds(), same index; null for none. */
	public abstract CharSequence[] getTexts();

	public abstract int[] getTextIds();

	/** Views whose clicks go to onClick; null for none. */
	public abstract int[] getClickableIds();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId(), container, false);
		CharSequence[] texts = getTexts();
		int[] textIds = getTextIds();
		if (texts != null && textIds != null) {
			for (int i = 0; i < textIds.length && i < texts.length; i++) {
				View v = root.findViewById(textIds[i]);
				if (v instanceof TextView) {
					((TextView) v).setText(texts[i]);
				}
			}
		}
		int[] clickableIds = getClickableIds();
		if (clickableIds != null) {
			for (int id : clickableIds) {
				View v = root.findViewById(id);
				if (v != null) {
					v.setOnClickListener(this);
				}
			}
		}
		return root;
	}

	/** Clicks no subclass handles end here. */
	@Override
	public void onClick(View v) {
	}

	/** Called when this page shows again after the page above it was popped. */
	public void logInfo() {
		onFragmentResume();
	}

	/** Hook: the page regained focus (界面重新获得焦点时). */
	public void onFragmentResume() {
	}

	/** Closes this page: pops the back stack. */
	public void goBack() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.popBackStack();
		}
	}
}
