/*
 * Shows one board's songs, with buttons that step to the previous or next board and a title that
 * opens a popup listing the boards. BoardSongsTask disables the controls, loads a board's songs,
 * then makes the board the server returned current and updates the title and buttons.
 * BoardListTask fetches boards PAGE_SIZE at a time, appends them to boards and advances
 * startIndex; a pull in the popup fetches the next page. The click, item and refresh listeners act
 * on this fragment's package-visible state.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒙古部
 */
public class MongoliaBoardFragment extends BaseTitledFragment {

	/**
	 * Page size for board list requests; a page shorter than this marks the end of the list.
	 */
	private static Integer PAGE_SIZE = Integer.valueOf(20);

	public static final String TAG = MongoliaBoardFragment.class.getSimpleName();
	/**
	 * Set by BoardRefreshListener on the first pull. While it is null, BoardListTask appends
	 * results but neither completes a refresh nor updates the popup.
	 */
	protected PullToRefreshBase<ListView> refreshView;
	BoardPopupWindow popup;
	public static String BOARD_KEY = "mongoliaboard";
	private View leftButton;
	private View rightButton;
	/**
	 * The current board, set by newInstance and replaced after each successful song load;
	 * refreshButtons reads its next board number.
	 */
	ShareInfo board;
	private TextView titleView;
	/**
	 * Offset of the next board page to request; it grows by the size of each page received.
	 */
	private Integer startIndex = 0;
	/**
	 * Collects every board page loaded, in order; the popup shows this list, and
	 * BoardItemClickListener indexes into it.
	 */
	public ArrayList<ShareInfo> boards = new ArrayList<ShareInfo>();

	public static Fragment newInstance(String title, ShareInfo topicInfo) {
		MongoliaBoardFragment fragment = new MongoliaBoardFragment();
		fragment.board = topicInfo;
		return withArguments(title, true, fragment);
	}

	@Override
	public final SongResLoadTask createLoader() {
		return new BoardSongsTask(getView(), this.board);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.leftButton = view.findViewById(R.id.bi_left_button);
		this.rightButton = view.findViewById(R.id.bi_right_button);
		this.leftButton.setOnClickListener(this.clickListener);
		this.rightButton.setOnClickListener(this.clickListener);
		this.titleView = (TextView) view.findViewById(R.id.bi_title_view);
		this.titleView.setOnClickListener(this.clickListener);
		new BoardListTask().execute();
		refreshButtons();
		return view;
	}

	/**
	 * Field initializers run when the fragment is constructed, before onCreateView, so these
	 * listeners already exist when the buttons are wired.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BoardItemClickListener(this);
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new BoardRefreshListener(this);
	public boolean reachedEnd = false;
	private View.OnClickListener clickListener = new BoardButtonClickListener(this);

	final class BoardSongsTask extends SongResLoadTask {

		private ShareInfo board;
		private ShareResponse boardSongsInfo;

		@Override
		public final List<SongRes> loadSongs() {
			// The whole response is kept because showSongs later needs its board info, not just
			// the songs.
			this.boardSongsInfo = SongRepository.loadBoard(MongoliaBoardFragment.this.getActivity(), this.board);
			if (this.boardSongsInfo != null) {
				return boardSongsInfo.getSongs();
			}
			return null;
		}

		@Override
		public final void onPreExecute() {
			// The controls become unclickable before the base class starts loading, so the buttons
			// and title cannot start another load until refreshButtons runs in showSongs.
			disableClicks();
			super.onPreExecute();
		}

		public BoardSongsTask(View view) {
			super(MongoliaBoardFragment.this.getActivity(), view, BOARD_KEY);
		}

		public BoardSongsTask(View view, ShareInfo topicInfo) {
			super(MongoliaBoardFragment.this.getActivity(), view, BOARD_KEY);
			Log.d(TAG, "get " + topicInfo.getBoardNo());
			this.board = topicInfo;
		}

		@Override
		public final void showSongs(List<SongRes> songResList) {
			super.showSongs(songResList);
			if (this.boardSongsInfo != null) {
				// The board the server returns becomes current, so its previous and next numbers
				// drive the next button press; after a failed load the old board stays current.
				MongoliaBoardFragment.this.board = boardSongsInfo.getShareInfo();
				titleView.setText(MongoliaBoardFragment.this.board.getBoardName());
				Log.d(TAG, "got " + MongoliaBoardFragment.this.board.getBoardNo());
			} else {
				Log.d(TAG, "got " + this.boardSongsInfo);
			}
			refreshButtons();
		}
	}

	protected final void showBoardPopup() {
		popup = new BoardPopupWindow(getActivity(), boards, itemClickListener,
				refreshListener);
		// A new popup is built on each tap, over the shared boards list.
		popup.showAsDropDown(titleView, -38, 0);
	}

	private void disableClicks() {
		Log.d(TAG, "disableClick");
		leftButton.setClickable(false);
		titleView.setClickable(false);
		rightButton.setClickable(false);
	}

	/**
	 * Runs after every song load. The right button is shown only while the current board has a
	 * nextBoardNo.
	 */
	private void refreshButtons() {
		Log.d(TAG, "enableClick");
		leftButton.setClickable(true);
		titleView.setClickable(true);
		rightButton.setClickable(true);
		
		// An empty next board number hides the right button with INVISIBLE, which keeps the
		// button's space in the layout.
		if (StringUtils.isEmpty(board.getNextBoardNo())) {
			rightButton.setVisibility(View.INVISIBLE);
		}
		else{
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	final class BoardListTask extends  GenericAsyncTask {

		@Override
		protected final Object doInBackground(Object... object) {
			ShareListResponse boardInfo = SongRepository.loadBoardList(MongoliaBoardFragment.this.getActivity(),
					startIndex, PAGE_SIZE);
			if (boardInfo != null) {
				return boardInfo.getShares();
			}
			return null;
		}

		@Override
		public final void onPostExecute(Object object) {
			// Receives the list that doInBackground returned; null means the request failed and
			// leaves all state unchanged.
			List<ShareInfo> boards = (List<ShareInfo>) object;
			if (boards != null) {

				Log.d(TAG, "mStartIndex = " + String.valueOf(startIndex));
				Log.d(TAG, "mCount = " + String.valueOf(PAGE_SIZE));
				Log.d(TAG, "mongoliaBoardInfo.size() = " + boards.size());

				// A short page, e.g. 7 boards when PAGE_SIZE is 20, means no boards remain.
				if (boards.size() < PAGE_SIZE) {
					reachedEnd = true;
				}

				for ( ShareInfo boardInfo : boards) {
					MongoliaBoardFragment.this.boards.add(boardInfo);
				}
				if (refreshView != null) {
					refreshView.onRefreshComplete();
					if (popup != null) {
						popup.updateBoards(MongoliaBoardFragment.this.boards);
					}
					if (reachedEnd) {
						// After the last page, pulling no longer triggers a refresh.
						refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				Log.d(TAG, "mMongoliaBoardInfos.size() = "
						+ MongoliaBoardFragment.this.boards.size());
				// Advances by the count received: after pages of 20 and 7, startIndex is 27.
				startIndex = startIndex + boards.size();
			}
		}

		private List<ShareInfo> loadBoards() {
			ShareListResponse boardInfo = SongRepository.loadBoardList(MongoliaBoardFragment.this.getActivity(),
					startIndex, PAGE_SIZE);
			if (boardInfo != null) {
				return boardInfo.getShares();
			}
			return null;
		}

		private void showBoards(List<ShareInfo> boards) {
			if (boards != null) {

				Log.d(TAG, "mStartIndex = " + String.valueOf(startIndex));
				Log.d(TAG, "mCount = " + String.valueOf(PAGE_SIZE));
				Log.d(TAG, "mongoliaBoardInfo.size() = " + boards.size());

				if (boards.size() < PAGE_SIZE) {
					reachedEnd = true;
				}

				for (ShareInfo boardInfo : boards) {
					MongoliaBoardFragment.this.boards.add(boardInfo);
				}
				if (refreshView != null) {
					refreshView.onRefreshComplete();
					if (popup != null) {
						popup.updateBoards(MongoliaBoardFragment.this.boards);
					}
					if (reachedEnd) {
						refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				Log.d(TAG, "mMongoliaBoardInfos.size() = "
						+ MongoliaBoardFragment.this.boards.size());
				startIndex = startIndex + boards.size();
			}
		}
	}
}
