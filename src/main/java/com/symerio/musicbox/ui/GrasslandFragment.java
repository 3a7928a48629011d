/*
 * Builds the grassland home page: a header loaded in the background, a hot-songs block whose
 * middle rows can be folded, and a grid of four channel tiles, each bound from parallel id, icon
 * and label arrays. onCreateView wires these in order; the header task fills rankData and
 * rankSonglistView, which the click handler and the pause/resume rotation read later. Clicks on
 * the items open the matching list or board page through HomeFragment.showInTopSlot.
 */
package com.symerio.musicbox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongRes;
import panda.android.libs.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class GrasslandFragment extends BaseFragment {
	public static final String TAG = GrasslandFragment.class.getSimpleName();
	private TextView updateView;
	public ShareResponse rankData = null;
	private RankSonglistView rankSonglistView = null;

	public static GrasslandFragment newInstance() {
		return new GrasslandFragment();
	}

	public GrasslandFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.grassland_fragment;
	}

	@Override
	public CharSequence[] getTexts() {
		return new String[0];
	}

	@Override
	public int[] getTextIds() {
		return new int[0];
	}

	/**
	 * Filled by setupHotSongs and read by ExpandClickListener on each click; it is null until
	 * onCreateView has run.
	 */
	ArrayList<View> expandableViews;

	private static void setupChannelItems(View view) {
		bindItems(view, 
				new int[] { R.id.grassland_calling, R.id.grassland_diy, R.id.grassland_ring, R.id.grassland_language }, 
				new int[] { R.drawable.grassland_ring_icon1, R.drawable.grassland_ring_icon2, R.drawable.grassland_ring_icon3, R.drawable.grassland_ring_icon4 }, 
				new String[] { "草原炫铃", "经典DIY", "铃音盒", "流行炫铃" }
		);
	}

	/**
	 * Binds an icon and a label into the block_icon and block_text children of each item. The
	 * three arrays are matched by index, so iconIds and texts need at least as many entries as
	 * itemIds.
	 */
	private static void bindItems(View parent, int[] itemIds, int[] iconIds, String[] texts) {
		ImageView imageView = null;
		TextView textView = null;
		View itemView = null;
		for (int i = 0; i < itemIds.length; i++) {
			itemView = parent.findViewById(itemIds[i]);
			imageView = (ImageView) itemView.findViewById(R.id.block_icon);
			textView = (TextView) itemView.findViewById(R.id.block_text);
			imageView.setImageResource(iconIds[i]);
			textView.setText(texts[i]);

		}
	}

	/**
	 * Binds the five list rows, then folds the middle rows and hands the collapsed list to the
	 * expand title's click listener.
	 */
	private void setupHotSongs(View view) {
		int[] ids = { R.id.grassland_hot, R.id.grassland_matouqin, R.id.grassland_changdiao, R.id.grassland_humai, R.id.grassland_mv };
		bindItems(view, ids, new int[] { R.drawable.grassland_list_icon1, R.drawable.grassland_list_icon2, R.drawable.grassland_list_icon3,
				R.drawable.grassland_list_icon4, R.drawable.grassland_list_icon5 }, new String[] { "热门歌曲", "马头琴", "长调", "呼麦", "MV" });

		TextView expand = (TextView) view.findViewById(R.id.grassland_expand_title);
		// list of views to be expanded or collapsed
		expandableViews = new ArrayList<View>();
		// only the middle items collapse; the first and the last stay visible
		for (int i = 1, l = ids.length - 1; i < l; i++) {
			// With five ids the loop runs for i = 1 to 3, so matouqin, changdiao and humai start
			// hidden, while hot and mv stay shown.
			View v = view.findViewById(ids[i]);
			expandableViews.add(v);
			v.setVisibility(View.GONE);
		}
		// give that clickable textview functionality of collapsing items
		expand.setOnClickListener(new ExpandClickListener(this, expand));

	}

	/**
	 * updateView must be assigned before the task starts, because onPostExecute writes the update
	 * time into it.
	 */
	private void initHeaderAndLoad(View view) {
		updateView = (TextView) view.findViewById(R.id.grassland_header_update_time);
		new HeaderLoadTask(view).execute((Void) null);
	}

	@Override
	public int[] getClickableIds() {
		return new int[] {
		// 头部
				R.id.grassland_title_root,
				R.id.grassland_hot, R.id.grassland_matouqin, R.id.grassland_changdiao, R.id.grassland_humai, R.id.grassland_mv,
				R.id.grassland_calling, R.id.grassland_diy, R.id.grassland_ring, R.id.grassland_language };
	}

	/**
	 * Each list item opens a song list for its query key. The title opens the board only once
	 * rankData has loaded, so a tap made earlier does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grassland_title_root:
			if (rankData != null) {
				HomeFragment.showInTopSlot(getActivity(), MongoliaBoardFragment.newInstance("蒙古音乐网", rankData.getShareInfo()));
			}
			break;
		case R.id.grassland_hot:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("热门歌曲", "grassland_hot"));
			break;
		
		case R.id.grassland_matouqin:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("马头琴", "grassland_matouqin"));
			break;
		case R.id.grassland_changdiao:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("长调", "grassland_changdiao"));
			break;
		case R.id.grassland_humai:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("呼麦", "grassland_humai"));
			break;
		case R.id.grassland_mv:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment4.newInstance("MV", "grassland_mv"));
			break;
		case R.id.grassland_calling:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("草原炫铃", "colorring_caoyuan"));
			break;
		case R.id.grassland_diy:
			HomeFragment.showInTopSlot(getActivity(), RingtoneDiyFragment.newInstance());
			break;
		case R.id.grassland_ring:
			HomeFragment.showInTopSlot(getActivity(), RankingFragment.newInstance("铃音盒"));
			break;
		case R.id.grassland_language:
			HomeFragment.showInTopSlot(getActivity(), SongListFragment5.withQuery("流行炫铃", "colorring_liuxing"));
			break;
		default:
			// Reached only for ids outside the cases above; it shows the view's content
			// description.
			Toast.makeText(getActivity(), "ContentDescription:" + v.getContentDescription(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The header task is started first; its constructor assigns rankSonglistView before
		// onResume can use it.
		initHeaderAndLoad(v);
		setupHotSongs(v);
		setupChannelItems(v);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// 旋转专辑内的歌曲列表
		if (rankSonglistView != null) {
			rankSonglistView.startRotation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止旋转专辑内的歌曲列表
		if (rankSonglistView != null) {
			rankSonglistView.stopRotation();
		}
	}

	// 头部标题加载任务
	private final class HeaderLoadTask extends AsyncTask<Void, Void, ShareResponse> {
		private ImageView headerImage;

		/**
		 * The constructor runs on the calling thread, so the song-list view is stored on the
		 * fragment before the background load starts.
		 */
		public HeaderLoadTask(View mainLayout) {
			headerImage = (ImageView) mainLayout.findViewById(R.id.grassland_title_img);
			rankSonglistView = (RankSonglistView) mainLayout.findViewById(R.id.grassland_rank_songlist_view);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public ShareResponse doInBackground(Void... params) {
			// This stores the board into the fragment field from the background thread, so the
			// title click can find it later.
			rankData = SongRepository.loadBoard(getActivity(), null);
			return rankData;
		}

		/**
		 * 根据 ShareResponse 绑定专辑内容、专辑封面、列表项内歌曲等
		 * 
		 * @param result
		 */
		@Override
		public void onPostExecute(ShareResponse result) {
			// Nothing is bound when the result or its share info is missing. The song list and the
			// update text are also bound only when the header image view exists.
			if (result != null && result.getShareInfo() != null) {
				if (headerImage != null) {
					String uri = result.getShareInfo().getBoardPic();
					Log.d(TAG, "uri = " + uri);

					// The view is cleared before each load, and the image is cached in memory and
					// on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoader.getInstance().displayImage(uri, headerImage, options);

					List<SongRes> songsList = result.getSongs();
					rankSonglistView.setSongs(GrasslandFragment.this.getActivity(), songsList);
					// The label is the board number followed by "更新".
					updateView.setText(result.getShareInfo().getBoardNo() + "更新");
				}
			}
			super.onPostExecute(result);
		}
	}
}
