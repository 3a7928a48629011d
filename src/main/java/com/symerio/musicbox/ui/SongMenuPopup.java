/*
 * Builds a bottom popup of actions for one song and runs the chosen action as a background task.
 * The static show method creates the popup, whose constructor inflates the layout and calls
 * buildMenu. buildMenu picks action keys and labels from the song's type and adds one row per key,
 * with an icon from iconForAction and a click listener that carries the key. handleAction maps a
 * key to one of the inner ProgressTask subclasses, and every key except delete runs only when
 * SessionManager reports a login. DownloadTask keeps the stream and connection that its
 * StreamListener reports, so a cancel can close them.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.controller.logic.repository.cache.HttpCache;
import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.KeyValuePair;
import com.symerio.musicbox.model.KeyValueList;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.service.SessionManager;

import panda.android.libs.AppUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-width popup whose content is a vertical list of action rows; activity, song and listener
 * are set only in the constructor, so each instance serves one song.
 */
@SuppressWarnings("deprecation")
public class SongMenuPopup extends PopupWindow  {
	
	public static final String TAG = SongMenuPopup.class.getSimpleName();
	private Activity activity;
	private LinearLayout menuContainer;
	/**
	 * Stays null when buildMenu finds no menu for the song's type; otherwise holds the same pairs
	 * shown as rows, in display order, and ensureLoggedIn scans it.
	 */
	private List<KeyValuePair> menuItems = null;
	private int[] iconResIds = {R.drawable.ic_tell_message, R.drawable.ic_phone_call_green, R.drawable.ic_equalizer_white, 
			R.drawable.ic_heart, R.drawable.ic_line_download, R.drawable.ic_trash};	
	private LayoutInflater inflater;
	private SongDeleteListener listener;
	
	/**
	 * Passed through to SongRepository.deletePersonSong by DeleteSongTask; nothing else here reads
	 * it.
	 */
	public String listName;
	View contentView;
	/**
	 * Shared by every task; PraiseSongTask and SetDiyRingTask add one to its praise count in place
	 * after any non-null response.
	 */
	private SongRes song;

	/**
	 * Called from DeleteSongTask.onPostExecute only when the response has code 0.
	 */
	public interface SongDeleteListener {
		void onSongDeleted();
	}
	/**
	 * Private; instances come only from show.
	 */
	private SongMenuPopup(Activity activity, SongRes song, String listName, SongDeleteListener listener) {
		super(activity);
		this.activity = activity;
		this.song = song;
		this.listener = listener;
		this.listName = listName;
		
		// The row container must be found before buildMenu runs, because buildMenu appends every
		// row and separator to it.
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_dialog, null);
		menuContainer = (LinearLayout)contentView.findViewById(R.id.llDialogMenu);
		setContentView(contentView);
		
		// Full width and content height, so the popup spans the anchor's width and grows with the
		// number of rows.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus a non-null background lets PopupWindow take key events and dismiss on
		// back or outside touches; the color is a nearly transparent black.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x0A000000));
		contentView.setOnTouchListener(new DialogTouchListener(this));
		// Runs last because it needs inflater and menuContainer from the steps above.
		buildMenu();
	}
	
	/**
	 * 创建菜单
	 */
	private void buildMenu() {
		// Entries depend only on song.getType(); a null song, a null or empty type, or an
		// unrecognized type leaves menu null and adds no rows.
		KeyValueList menu = new KeyValueList();
		if (song != null && song.getType() != null && !"".equals(song.getType())) {
			String type = song.getType();
			menu.setPairs(new ArrayList<KeyValuePair>());
			if (type.equals("colorring_caoyuan") || type.equals("colorring_liuxing") || type.equals("search_colorring")) {
				// The price is divided by 100.0, so a price of 500 shows as 5.0 in the label; a
				// null price throws when unboxed.
				menu.getPairs().add(new KeyValuePair("xuanling",
						"设置联通炫铃(" + String.valueOf(song.getPrice().intValue() / 100.0) + "元)"));
			} else if (type.equals("colorring_jingdiandiy")) {
				menu.getPairs().add(new KeyValuePair("xuanling2", "设置联通炫铃(会员专享)"));
			} else if (type.equals("person_download_song")) {
				menu.getPairs().add(new KeyValuePair("jianji_lingsheng", "剪辑"));
				menu.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
				// Only songs whose source type is original_song get the clip-to-ring entry; a null
				// source type throws here.
				if (song.getSourceType().equals("original_song")) {
					menu.getPairs().add(new KeyValuePair("bianji_lingsheng", "剪辑设置为我的炫铃"));
				}
				menu.getPairs().add(new KeyValuePair("delete", "删除"));
			} else if (type.equals("person_diyring_song")) {
				// Statuses other than 1 to 4 keep this default text, the same as status 1.
				String status = "正在审核中";
				if (song.getStatus().intValue() == 1) {
					status = "正在审核中";
				} else if (song.getStatus().intValue() == 2) {
					status = "审核没有通过";
				} else if (song.getStatus().intValue() == 3) {
					status = "您的炫铃已设置成功";
				} else if (song.getStatus().intValue() == 4) {
					status = "你的炫铃炫铃设置失败了";
				}
				menu.getPairs().add(new KeyValuePair("songstatus", status));
			} else if (type.equals("person_original_song")) {
				String status;
				// This table maps the numbers differently from the one above: here 1 is approved
				// and 2 is not yet reviewed, and any other value falls back to not reviewed.
				// Switching on the Integer unboxes it, so a null status throws
				// NullPointerException.
				switch (song.getStatus()) {
					case 1:
						status = "审核通过";
						break;
					case 2:
						status = "未审核";
						break;
					case 3:
						status = "审核不通过";
						break;
					case 4:
						status = "已经删除";
						break;
					default:
						status = "未审核";
						break;
				}
				menu.getPairs().add(new KeyValuePair("songstatus", status));
				menu.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
				menu.getPairs().add(new KeyValuePair("bianji_lingsheng", "剪辑设置为我的炫铃"));
				menu.getPairs().add(new KeyValuePair("delete", "删除"));
			} else if (type.equals("person_shiting_song")) {
				// Only this type lists delete before the ringtone entry.
				menu.getPairs().add(new KeyValuePair("delete", "删除"));
				menu.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
				// already downloaded, free download or members-only download
				boolean downloaded = false;
				// The downloaded entry needs both a stored collection record and a cached file for
				// the play URL and name; if either is missing, freeFlag 1 picks the free download
				// and any other value the member download.
				if (MusicDataStore.isSongCollected(activity, song)) {
					SoundFileCache cache = SoundFileCache.getInstance();
					String url = song.getPlayUrls();
					String name = song.getSongName();
					downloaded = cache.isCached(url, name);
				}
				if (downloaded) {
					menu.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
				} else if (song.getFreeFlag().intValue() == 1) {
					menu.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
				} else {
					menu.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
				}
			} else if (type.equals("original_song")) {
				menu.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
				// already downloaded, free download or members-only download
				boolean downloaded = false;
				// Same three-way download choice as for person_shiting_song.
				if (MusicDataStore.isSongCollected(activity, song)) {
					SoundFileCache cache = SoundFileCache.getInstance();
					String url = song.getPlayUrls();
					String name = song.getSongName();
					downloaded = cache.isCached(url, name);
				}
				if (downloaded) {
					menu.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
				} else if (song.getFreeFlag().intValue() == 1) {
					menu.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
				} else {
					menu.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
				}
				// The count is read once here, so a later praise updates the song object but not
				// this label.
				menu.getPairs().add(new KeyValuePair("praise", "赞一下(已赞" + song.getPraiseNum() + "次)"));
			} else if (type.equals("grassland_changdiao") || type.equals("grassland_hot")
					|| type.equals("grassland_humai") || type.equals("grassland_matouqin") || type.equals("mongoliaboard")
					|| type.equals("search_grassland")) {
				menu.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
				// already downloaded, free download or members-only download
				boolean downloaded = false;
				// Same three-way download choice again, shared by every grassland type and
				// mongoliaboard.
				if (MusicDataStore.isSongCollected(activity, song)) {
					SoundFileCache cache = SoundFileCache.getInstance();
					String url = song.getPlayUrls();
					String name = song.getSongName();
					downloaded = cache.isCached(url, name);
				}
				if (downloaded) {
					menu.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
				} else if (song.getFreeFlag().intValue() == 1) {
					menu.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
				} else {
					menu.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
				}
			} else if (type.equals("grassland_mv")) {
				// The MV entry reuses the free-download key, so clicking it runs DownloadSongTask
				// as a free song download does.
				menu.getPairs().add(new KeyValuePair("xiazai_manfei", "下载MV"));
			} else {
				menu = null;
			}
		} else {
			menu = null;
		}
		// A song whose type has no menu gets an empty popup.
		if (menu == null) {
			return;
		}
		// Kept for ensureLoggedIn, which looks for a member-download entry.
		menuItems = menu.getPairs();
		for (KeyValuePair pair: menu.getPairs()) {
			final String key = pair.getKey();
			// Each pair adds two children, the row and a separator image after it, so three
			// entries give six children, ending with a separator.
			View view = inflater.inflate(R.layout.menu_item_right, null);
			TextView textView = (TextView)view.findViewById(R.id.tvTitle);
			textView.setText(pair.getValue());
			int resId = iconForAction(key);
			textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			// The listener receives the action key, and handleAction dispatches on these same key
			// strings, never on the label text.
			textView.setOnClickListener(new DialogClickListener(this, key));
			menuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ImageView ivChange = new ImageView(activity);
			ivChange.setImageResource(R.drawable.shape_change_x);
			menuContainer.addView(ivChange, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Maps an action key to a drawable, ignoring case; unknown keys fall back to the download
	 * icon. For example praise gets the heart and songstatus the green phone icon.
	 */
	private static int iconForAction(String key) {
		int resId = R.drawable.ic_line_download;
		if ("xiazai_manfei".equalsIgnoreCase(key) || "xiazai_huiyuan".equalsIgnoreCase(key)
				|| "xiazai_yicunzai".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_line_download;
		} else if ("laidiansheng".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_phone_call_green;
		} else if ("duanxinsheng".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_tell_message;
		} else if ("xuanling".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_equalizer_white;
		} else if ("xuanling2".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_equalizer_white;
		} else if ("lingyinhe".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_equalizer_white;
		} else if ("delete".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_trash;
		} else if ("praise".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_heart;
		} else if ("bianji_lingsheng".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_cloud_upload_white;
		} else if ("diy_xuanling".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_phone_call_green;
		} else if ("songstatus".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_phone_call_green;
		} else if ("jianji_lingsheng".equalsIgnoreCase(key)) {
			resId = R.drawable.ic_cloud_upload_white;
		}
		return resId;
	}
	
	/**
	 * Delete is tested before the login check, so it works while logged out. Every other key does
	 * nothing unless SessionManager.isLoggedIn is true, and some also need hasSession or must pass
	 * ensureLoggedIn.
	 */
	protected final void handleAction(String actionKey) {
		if ("delete".equalsIgnoreCase(actionKey)) {
			new DeleteSongTask().execute();
		} else if (SessionManager.isLoggedIn((FragmentActivity)activity)) {
			if ("xiazai_manfei".equalsIgnoreCase(actionKey)) {
				new DownloadSongTask().execute();
			} else if ("xiazai_huiyuan".equalsIgnoreCase(actionKey)) {
				// Member downloads also need a session; without one this branch starts nothing.
				if (SessionManager.hasSession(activity)) {
					new DownloadSongTask().execute();
				}
			} else if ("xiazai_yicunzai".equalsIgnoreCase(actionKey)) {
				// already downloaded, nothing to do
			} else if ("laidiansheng".equalsIgnoreCase(actionKey)) {
				// ensureLoggedIn may open the membership screen instead of letting the task start.
				if (ensureLoggedIn()) {
					new SetRingtoneTask().execute();
				}
			} else if ("duanxinsheng".equalsIgnoreCase(actionKey)) {
				if (ensureLoggedIn()) {
					new SetCallerRingTask().execute();
				}
			} else if ("xuanling".equalsIgnoreCase(actionKey)) {				
				// No purchase starts here; what happens next is up to the ConfirmDialog's
				// listener.
				ConfirmDialog dialog=new ConfirmDialog(activity, song.getSongName(), "确认购买？", new ConfirmUploadListener(this));
				dialog.show();
			} else if ("xuanling2".equalsIgnoreCase(actionKey)) {
				if (SessionManager.hasSession(activity)) {
					new SubscribeRingTask().execute();
				}
			} else if ("lingyinhe".equalsIgnoreCase(actionKey)) {
				AppUtils.showToast(activity, "不支持该功能！");
			} else if ("praise".equalsIgnoreCase(actionKey)) {
				new PraiseSongTask().execute();
			} else if ("bianji_lingsheng".equalsIgnoreCase(actionKey)) {
				// A remote playable URL is downloaded first and the editor opens only on success;
				// a local path opens the editor at once.
				if (!StringUtils.isLocalPath(song.getPlayableUrl())) {
					new DownloadAndEditTask().execute();
				} else {
					HomeFragment.showInBottomSlot((FragmentActivity)activity, RingtoneEditor.editorFor(song));
				}
			} else if ("diy_xuanling".equalsIgnoreCase(actionKey)) {
				new SetDiyRingTask().execute();
			} else if ("jianji_lingsheng".equalsIgnoreCase(actionKey)) {
				// Same choice as above, but the editor opens in SAVE_DOWNLOAD_FILE mode.
				if (!StringUtils.isLocalPath(song.getPlayableUrl())) {
					new DownloadAndSaveTask().execute();
				} else {
					HomeFragment.showInBottomSlot((FragmentActivity)activity, 
							RingtoneEditor.editorForSave(song, RingtoneEditor.SaveMode.SAVE_DOWNLOAD_FILE));
				}
			} else if ("songstatus".equalsIgnoreCase(actionKey)) {
				// status entries are informational only
			}
		}
	}
	
	/**
	 * Starts the DIY ring upload with no login check, unlike the diy_xuanling path in
	 * handleAction.
	 */
	private void setDiyRing() {
		new SetDiyRingTask().execute();
	}
	
	/**
	 * Same branch as bianji_lingsheng in handleAction, without the login check.
	 */
	private void downloadAndEdit() {
		if (!StringUtils.isLocalPath(song.getPlayableUrl())) {
			new DownloadAndEditTask().execute();
		} else {
			HomeFragment.showInBottomSlot((FragmentActivity)activity, RingtoneEditor.editorFor(song));
		}
	}
	
	/**
	 * Same branch as jianji_lingsheng in handleAction, without the login check.
	 */
	private void downloadAndSave() {
		if (!StringUtils.isLocalPath(song.getPlayableUrl())) {
			new DownloadAndSaveTask().execute();
		} else {
			HomeFragment.showInBottomSlot((FragmentActivity)activity, RingtoneEditor.editorForSave(song, RingtoneEditor.SaveMode.SAVE_DOWNLOAD_FILE));
		}
	}
	
	/**
	 * Same confirm dialog as the xuanling key shows.
	 */
	private void confirmPurchase() {
		new ConfirmDialog(activity, song.getSongName(), "确认购买？", new ConfirmUploadListener(this)).show();
	}
	
	/**
	 * Same session test and task as the xuanling2 key.
	 */
	private void subscribe() {
		if (SessionManager.hasSession(activity)) {
			new SubscribeRingTask().execute();
		}
	}
	
	/**
	 * Returns false only when there is no session and the menu holds a member-download entry,
	 * after showing the membership screen in the top slot. With no session and no such entry it
	 * still returns true: a person_download_song menu has no xiazai_huiyuan, so its ringtone entry
	 * goes ahead. It reads menuItems, which is non-null whenever buildMenu added rows.
	 */
	private boolean ensureLoggedIn() {
		if (!SessionManager.hasSession(activity)) {
			for (KeyValuePair pair : menuItems) {
				String actionKey = pair.getKey();
				if ("xiazai_huiyuan".equalsIgnoreCase(actionKey)) {
					HomeFragment.showInTopSlot((FragmentActivity)activity, MembershipFragment2.newInstance());
					return false;
				}
			}
		} 
		return true;
	}
	
	/**
	 * Deletes the song from listName for the current user in the background and shows the server
	 * message.
	 */
	final class DeleteSongTask extends ProgressTask<Void, Void, BaseResponse> {
		public DeleteSongTask() {
			super(activity, "删除中");
		}
				
		@Override
		protected BaseResponse doInBackground(Void... params) {
			return SongRepository.deletePersonSong(activity, listName, song, SessionManager.getCurrentUser());
		}
		
		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
				// Only code 0 notifies the listener; any other code shows the message and keeps
				// the song. A null response shows nothing.
				if ((response.getCode() == 0) && (listener != null)) {
					listener.onSongDeleted();
				}
			}
		}
	}
	
	final class PraiseSongTask extends ProgressTask<Void, Void, BaseResponse> {
		public PraiseSongTask() {
			super(activity, "点赞中");
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			return SongRepository.likeSong(activity, song.getSongNo());
		}
		
		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
				// Added for any non-null response, whatever its code, and only on the local song
				// object.
				song.setPraiseNum(song.getPraiseNum() + 1);
			}
		}
	}
	
	/**
	 * Sets the song as ringtone through UserAccountLogic with 0 as the third argument;
	 * SetCallerRingTask differs only by passing 1. Neither passes a StreamListener, so a cancel
	 * finds no stream or connection and only logs.
	 */
	final class SetRingtoneTask extends DownloadTask<BaseResponse> {
		public SetRingtoneTask() {
			super(activity, "设置中");
		}
		
		@Override
		protected final BaseResponse doInBackground(Void... params) {
			return UserAccountLogic.setSongAsRingtone(activity, song, 0);
		}
		
		@Override
		protected final void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
			}
		}
	}
	
	final class SetCallerRingTask extends DownloadTask<BaseResponse> {
		public SetCallerRingTask() {
			super(activity, "设置中");
		}
		
		@Override
		protected final BaseResponse doInBackground(Void... params) {
			return UserAccountLogic.setSongAsRingtone(activity, song, 1);
		}
		
		@Override
		protected final void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
			}
		}
	}
	
	/**
	 * Downloads the song through SongRepository and reports the result in a toast; subclasses
	 * override onDownloaded to act after a successful download.
	 */
	class DownloadSongTask extends DownloadTask<FileDescriptor> {
		
		public DownloadSongTask() {
			super(activity, "歌曲下载中");
		}
		
		@Override
		protected FileDescriptor doInBackground(Void... params) {
			FileDescriptor fd = null;		
			// Any other URL is handed to deletePersonSong with the song type as the list name, and
			// no file descriptor is produced.
			if (!song.getPlayUrls().startsWith("http:")) {
				SongRepository.deletePersonSong(activity, song.getType(), song, SessionManager.getCurrentUser()); 
				fd = null;
			} else {
				// Only play URLs starting with "http:" are fetched, so an "https:" URL also goes
				// through deletePersonSong. That branch always returns null, and onDownloaded then
				// shows the local-resource toast.
				fd = SongRepository.downloadSong(activity, song, new StreamListener());
			}
			return fd;
		}
		
		@Override
		protected void onPostExecute(FileDescriptor fd) {
			// Routes through onDownloaded so subclasses run after this class has done the base
			// handling and shown its toast.
			onDownloaded(fd);
		}
		
		protected void onDownloaded(FileDescriptor fd) {
			// This super is the base onPostExecute, so a subclass that calls super.onDownloaded
			// gets the base handling exactly once.
			super.onPostExecute(fd);
			if (fd != null) {
				AppUtils.showToast(activity, "下载成功！");
			} else {
				// Uses the same http: prefix test as doInBackground: a null result for a non-http
				// URL reports a missing local resource, and for an http URL a failed download.
				if (!song.getPlayUrls().startsWith("http:")) {
					AppUtils.showToast(activity, "本地资源不存在！");
				} else {
					AppUtils.showToast(activity, "下载失败！");
				}
			}
		}
	}
	
	/**
	 * Progress task that can abort a running download; StreamListener fills stream and connection
	 * while the download is open and clears them when it completes.
	 */
	abstract class DownloadTask<T> extends ProgressTask<Void, Void, T> {
		private BufferedInputStream stream;
		private HttpURLConnection connection;
		private final String tag = DownloadTask.class.getSimpleName();
		
		public DownloadTask(Context context, String message) {
			super(context, message);
		}
		
		@Override
		protected final void onCancelRequested() {
			// Closing the stream and disconnecting from this thread can end a blocked read on the
			// background thread; both are nulled so a second cancel only logs.
			Logger.info(tag, "stop downloading " + song.getPlayUrls());
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
					Logger.error(ex);
				}
				stream = null;
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	
	/**
	 * Declared inside DownloadTask, so DownloadTask.this is the task that created it; the new
	 * StreamListener() in DownloadSongTask binds to that task.
	 */
	final class StreamListener implements HttpCache.DownloadListener {
		@Override
		public final void onConnected(BufferedInputStream stream,
				HttpURLConnection connection) {
			DownloadTask.this.stream = stream;
			DownloadTask.this.connection = connection;
		}
		
		@Override
		public final void onComplete() {
			// Cleared on completion so a later cancel does not touch a finished stream.
			DownloadTask.this.stream = null;
			DownloadTask.this.connection = null;
		}
	}
}
	
	/**
	 * Opens the ringtone editor after a successful download; a failure leaves only the parent's
	 * toast.
	 */
	public final class DownloadAndEditTask extends DownloadSongTask {
		public DownloadAndEditTask() {
			super();
		}
		
		@Override
		protected final void onDownloaded(FileDescriptor fd) {
			super.onDownloaded(fd);
			if (fd != null) {
				HomeFragment.showInBottomSlot((FragmentActivity)activity, RingtoneEditor.editorFor(song));
			}
		}
	}
	
	/**
	 * Same as DownloadAndEditTask, but opens the editor in SAVE_DOWNLOAD_FILE mode.
	 */
	public final class DownloadAndSaveTask extends DownloadSongTask {
		public DownloadAndSaveTask() {
			super();
		}
		
		@Override
		protected final void onDownloaded(FileDescriptor fd) {
			super.onDownloaded(fd);
			if (fd != null) {
				HomeFragment.showInBottomSlot((FragmentActivity)activity, 
						RingtoneEditor.editorForSave(song, RingtoneEditor.SaveMode.SAVE_DOWNLOAD_FILE));
			}
		}
	}
	
	/**
	 * Uploads the file at the song's playable URL, taken as a local path, with the song and singer
	 * names for the current user.
	 */
	final class SetDiyRingTask extends ProgressTask<Void, Void, BaseResponse> {
		DataOutputStream outputStream;
		HttpURLConnection connection;
		public SetDiyRingTask() {
			super(activity, "设置中");
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			return SongRepository.uploadDiyRing(activity, new File(song.getPlayableUrl()), song.getSongName(), song.getSingerName(), 
					SessionManager.getCurrentUser(), new UploadStreamListener(this));
		}
		
		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
				// As in PraiseSongTask, adds one to the local praise count on any non-null
				// response.
				song.setPraiseNum(song.getPraiseNum()+1);
			}
		}
	}
	
	/**
	 * Orders a ring for the current user by song number and shows the reply.
	 */
	final class OrderRingTask extends ProgressTask<Void, Void, BaseResponse> {
		
		OrderRingTask() {
		    super(activity,"设置中");
		}		
			
		@Override
	    protected BaseResponse doInBackground(Void... params) {
			return UserAccountLogic.orderRing(SessionManager.getCurrentUser(), song.getSongNo());
		}
				
		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			if (response != null) {
				AppUtils.showToast(activity, response.getMessage());
			}
		}
	}
	
	final class SubscribeRingTask extends ProgressTask<Void, Void, BaseResponse> {
		public SubscribeRingTask() {
			super(activity, "设置中");
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			SongInfo userinfo = SessionManager.getCurrentUser();
			String number = song.getSongNo();
			BaseResponse br;
			// The checks run before any network call: the user must exist, getSongName must be
			// exactly 11 characters, getLyricUrl at least 10, and the song number non-null. A
			// 10-character getSongName, for example, gives a local response with code 100 and a
			// prompt to log in again, which onPostExecute shows like a server reply.
			if ((userinfo == null) || (userinfo.getSongName() == null) || (userinfo.getSongName().length() != 11) || (userinfo.getLyricUrl() == null) 
					|| (userinfo.getLyricUrl().length() < 10) || (number == null)) {
				br = new BaseResponse();
				br.setCode(100);
				br.setMessage("请检查用户信息，或者重新登录");
			} else {
				br = MusicApi.submitFeedback(userinfo.getSongName(), number, userinfo.getLyricUrl());
			}
			
			return br;
		}
		
		@Override
		protected void onPostExecute(BaseResponse br) {
			super.onPostExecute(br);
			if (br != null) {
				AppUtils.showToast(activity, br.getMessage());
			}
		}
	}
	
	/**
	 * Same checks and local code-100 reply as SubscribeRingTask, but it sends through
	 * MusicApi.updateUserInfo.
	 */
	final class UnsubscribeRingTask extends ProgressTask<Void, Void, BaseResponse> {
		public UnsubscribeRingTask() {
			super(activity, "设置中");
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			SongInfo userinfo = SessionManager.getCurrentUser();
			String number = song.getSongNo();
			BaseResponse br;
			if ((userinfo == null) || (userinfo.getSongName() == null) || (userinfo.getSongName().length() != 11) || (userinfo.getLyricUrl() == null) 
					|| (userinfo.getLyricUrl().length() < 10) || (number == null)) {
				br = new BaseResponse();
				br.setCode(100);
				br.setMessage("请检查用户信息，或者重新登录");
			} else {
				br = MusicApi.updateUserInfo(userinfo.getSongName(), number, userinfo.getLyricUrl());
			}
			
			return br;
		}
		
		@Override
		protected void onPostExecute(BaseResponse br) {
			super.onPostExecute(br);
			if (br != null) {
				AppUtils.showToast(activity, br.getMessage());
			}
		}
	}
	
	/**
	 * The only way to get an instance. It anchors to the activity's flContentContainer view at
	 * bottom center with no offset, so that id must exist in the activity's layout.
	 */
	public static void show(Activity activity, SongRes song, 
			final String listName, final SongDeleteListener listener) {
		SongMenuPopup pop = new SongMenuPopup(activity, song, listName, listener);
		pop.showAtLocation(
			(View)activity.findViewById(R.id.flContentContainer), 
			Gravity.BOTTOM | Gravity.CENTER, 
			0, 
			0);
	}
}
