/*
 * A song list for one category. newInstance stores the category on the instance and the title in
 * the arguments. createTask returns a task whose loadSongs fetches that category's songs through
 * SongRepository.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

import java.util.List;

public class SongListFragment4 extends SongListFragment3 {

	public static final String TAG = SongListFragment4.class.getSimpleName();
	/**
	 * Held only on the instance, not in the arguments bundle, and set only by newInstance.
	 */
	private String category;

	public static Fragment newInstance(String title, String category) {
		SongListFragment4 fragment = new SongListFragment4();
		fragment.category = category;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final LoadSongsTask createTask() {
		// Each call builds a new task bound to the fragment's current view.
		return new SongListTask(getView());
	}

	private final class SongListTask extends
			LoadSongsTask {

		public SongListTask(View view) {
			super(view);
		}

		/**
		 * The category is sent as the columnNo of a blank UserInfo. This call asks for offset 0
		 * and count 20.
		 */
		@Override
		public final List<SongRes> loadSongs() {
			UserInfo userInfo = new UserInfo();
			userInfo.setColumnNo(category);
			SongResponse songsInfo = SongRepository.loadColumnSongs(
					SongListFragment4.this.getActivity(), userInfo, 0, 20);
			// A null response yields null rather than an empty list.
			if (songsInfo != null) {
				return songsInfo.getSongs();
			}
			return null;
		}
	}
}
