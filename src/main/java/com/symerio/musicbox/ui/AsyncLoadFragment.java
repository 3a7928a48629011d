/*
 * Base for song-list fragments: once the hosting activity exists, it asks the subclass for a load
 * task and starts it asynchronously.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import panda.android.libs.BaseFragment;

public abstract class AsyncLoadFragment extends BaseFragment {

	public abstract SongResLoadTask createLoader();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 SongResLoadTask task = createLoader();
		task.execute((Void) null);
	}

}
