/*
 * Ranking panel that shows up to four songs at once in stacked rows, each with a colored rank
 * number. setSongs stores the list and the activity, fills the rows starting at offset, and
 * schedules a repeating timer task when there are more songs than rows. refreshRows reads offset,
 * so advancing offset and calling refreshRows again shifts the visible window.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.musicbox.ui.R;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用LinearLayout实现排行榜中视图轮换显示的效果。
 */
public class RankSonglistView extends LinearLayout {
	private final static String TAG = RankSonglistView.class.getSimpleName();
	
	/**
	 * The constructor builds one row per color, so adding a color adds a row.
	 */
	private final int[] rowColors = { R.color.grey_30_light, R.color.red_10_light, R.color.blue_10_light, R.color.orange_10_light };
	
	ArrayList<View> rowViews = new ArrayList<View>();

	public RankSonglistView(Context context) {
		this(context, null);
	}

	public RankSonglistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化行视图。
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F);
		for (int i = 0; i < rowColors.length; i++) {
			View rowView = inflate(getContext(), R.layout.listitem_song_rank, null);
			TextView numberView = ((TextView) rowView.findViewById(R.id.itemByOrderNo));
			// 设置行视图的背景色（排行榜效果）
			numberView.setBackgroundColor(getResources().getColor(rowColors[i % rowColors.length]));
			// addViewInLayout avoids a layout request for each row during construction. Rows start
			// hidden until refreshRows shows them.
			addViewInLayout(rowView, i, param);
			rowView.setVisibility(View.GONE);
			rowViews.add(rowView);
		}
	}
	
	/**
	 * 定时更新排名和歌曲名的定时器。
	 */
	private Timer rotateTimer = null;

	int visibleCount = 0;

	/**
	 * 给当前视图指定歌曲以进行显示。
	 * @param activity 宿主Activity。
	 * @param songs 当前显示列表中所有的歌曲。
	 */
	public final void setSongs(Activity activity, List<SongRes> songs) {
		this.songs = songs;
		this.activity = activity;
		// Example: 10 songs give 4 visible rows. With 2 songs only rows 1 and 2 are filled, and
		// rows 3 and 4 are left as they were.
		this.visibleCount = Math.min(rowViews.size(), songs.size());
		refreshRows();
		startRotation();
	}
	
	/** 宿主Activity */
	Activity activity;

	/**
	 * 排名刷新处理器。
	 */
	Handler handler = new RankSonglistHandler(this);

	/** 当前显示列表中所有的歌曲 */
	List<SongRes> songs;

	int offset = 0;

	/**
	 * 开始排名更新。
	 */
	public final void startRotation() {
		if (songs == null || visibleCount == 0) {
			stopRotation();
			return;
		}
		// Any earlier timer is cancelled first, so repeated setSongs calls never leave two timers
		// running.
		if (rotateTimer != null) {
			rotateTimer.cancel();
			rotateTimer = null;
		}
		if (songs.size() <= visibleCount) {
			return;// 歌曲数量不够滚动。
		}
		final long period = 2000;
		TimerTask timerTask = new RefreshTimerTask(this);
		rotateTimer = new Timer();
		// The task first runs after 1000 ms and then every 2000 ms, on the Timer's own thread
		// rather than the UI thread.
		rotateTimer.schedule(timerTask, 1000, period);
	}
	
	/**
	 * 停止排名更新。
	 */
	public final void stopRotation() {
		if (rotateTimer != null) {
			rotateTimer.cancel();
			rotateTimer = null;
		}
	}

	void refreshRows() {
		// 填入数据
		for (int index = 0; index < visibleCount; index++) {
			// The index wraps past the end of the list. With offset 8, 10 songs and row index 3,
			// songIndex is 11 % 10 = 1, shown as rank 02.
			int songIndex = (offset + index) % songs.size();
			SongRes song = songs.get(songIndex);
			View rowView = rowViews.get(index);
			rowView.setVisibility(View.VISIBLE);
			TextView itemByOrderNo = ((TextView) rowView.findViewById(R.id.itemByOrderNo));
			TextView itemToneName = ((TextView) rowView.findViewById(R.id.itemToneName));

			// Ranks are 1-based and zero-padded to two digits. Ranks of 100 and above print all
			// their digits.
			String orderNo = String.format("%02d", songIndex + 1);
			itemByOrderNo.setText(orderNo);
			StringBuilder toneNameBuilder = new StringBuilder();
			toneNameBuilder.append(song.getSongName()).append("-").append(song.getSingerName());
			itemToneName.setText(toneNameBuilder.toString());
			// Each refresh creates a new listener holding that row's song index, so a click
			// matches the text shown in the row.
			rowView.setOnClickListener(new ItemClickListener(this, songIndex));
		}
	}
}
