/*
 * Builds popup-menu models as KeyValueLists, where each key is an action identifier and each value
 * is the label to show. A song's entries are chosen by its type string, and its status, price and
 * duration fields shape some of the labels and keys; a playlist gets a single entry. Download
 * entries depend on whether the song is both collected in MusicDataStore and present in
 * SoundFileCache. Null stands for no menu.
 */
package com.symerio.musicbox.controller.logic.tools;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;
import com.symerio.musicbox.model.KeyValuePair;
import com.symerio.musicbox.model.KeyValueList;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.model.SongRes;

import java.util.ArrayList;

/**
 * Util class for building a popup menu.
 */
public final class MenuBuilder
{
	private static KeyValueList emptyMenu()
	{
		return null;
	}

	/**
	 * Build the menu for action on a single song.
	 * Returns null when the song has no type or the type is not known.
	 */
	private static KeyValueList buildSongMenu(final Context context, final SongRes rec)
	{
		KeyValueList prs = new KeyValueList();
		// A null song, a null type or an empty type gives no menu, so callers must handle null.
		if (rec == null || rec.getType() == null || "".equals(rec.getType()))
		{
			return null;
		}

		String type = rec.getType();

		prs.setPairs(new ArrayList<KeyValuePair>());
		if (type.equals("colorring_caoyuan") || type.equals("colorring_liuxing") || type.equals("search_colorring"))
		{
			// fileSize is divided by 100.0 to show the price, so 250 becomes "2.5"; fileSize must
			// be set for these types.
			prs.getPairs().add(new KeyValuePair("xuanling", "设置联通炫铃("
					+ String.valueOf(rec.getFileSize().intValue() / 100.0)
					+ "元)"));
		}
		else if (type.equals("colorring_jingdiandiy"))
		{
			prs.getPairs().add(new KeyValuePair("xuanling2", "设置联通炫铃(会员专享)"));
		}
		else if (type.equals("person_download_song"))
		{
			prs.getPairs().add(new KeyValuePair("jianji_lingsheng", "剪辑"));
			prs.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
			// fromColumnNo must be non-null for this type, since equals is called on it.
			if (rec.getFromColumnNo().equals("original_song"))
			{
				prs.getPairs().add(new KeyValuePair("bianji_lingsheng", "剪辑设置为我的炫铃"));
			}
			prs.getPairs().add(new KeyValuePair("delete", "删除"));
		}
		else if (type.equals("person_diyring_song"))
		{
			// Status values other than 1 to 4 keep this default label, which is the same as the
			// label for status 1.
			String songstatus = "正在审核中";
			if (rec.getStatus().intValue() == 1)
			{
				songstatus = "正在审核中";
			}
			else if (rec.getStatus().intValue() == 2)
			{
				songstatus = "审核没有通过";
			}
			else if (rec.getStatus().intValue() == 3)
			{
				songstatus = "您的炫铃已设置成功";
			}
			else if (rec.getStatus().intValue() == 4)
			{
				songstatus = "你的炫铃炫铃设置失败了";
			}
			prs.getPairs().add(new KeyValuePair("songstatus", songstatus));
		}
		else if (type.equals("person_original_song"))
		{
			String songstatus;
			// Status 2 and any unlisted value share the same label.
			switch (rec.getStatus())
			{
				case 2:
					songstatus = "未审核";
					break;
				case 3:
					songstatus = "审核不通过";
					break;
				case 4:
					songstatus = "已经删除";
					break;
				case 1:
					songstatus = "审核通过";
					break;
				default:
					songstatus = "未审核";
					break;
			}
			prs.getPairs().add(new KeyValuePair("songstatus", songstatus));
			prs.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
			prs.getPairs().add(new KeyValuePair("bianji_lingsheng", "剪辑设置为我的炫铃"));
			prs.getPairs().add(new KeyValuePair("delete", "删除"));
		}
		else if (type.equals("person_shiting_song"))
		{
			prs.getPairs().add(new KeyValuePair("delete", "删除"));
			prs.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
			// Picks xiazai_yicunzai only when the song is collected and its file is cached;
			// otherwise a duration of 1 picks xiazai_manfei and any other duration picks
			// xiazai_huiyuan. The same three-way choice repeats in the next two branches.
			if (MusicDataStore.isSongCollected(context, rec)
					&& SoundFileCache.getInstance().isCached(rec.getPlayUrls(), rec.getSongName()))
			{
				prs.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
			}
			else if(rec.getDuration() == 1)
			{
				prs.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
			}
			else
			{
				prs.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
			}
		}
		else if (type.equals("original_song"))
		{
			prs.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
			if (MusicDataStore.isSongCollected(context, rec)
					&& SoundFileCache.getInstance().isCached(rec.getPlayUrls(), rec.getSongName()))
			{
				prs.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
			}
			else if(rec.getDuration() == 1)
			{
				prs.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
			}
			else
			{
				prs.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
			}
			// The current praise count is placed inside the label text.
			prs.getPairs().add(new KeyValuePair("praise", "赞一下(已赞" + rec.getPraiseNum() + "次)"));
		}
		else if (type.equals("grassland_changdiao") || type.equals("grassland_hot")
				|| type.equals("grassland_humai") || type.equals("grassland_matouqin")
				|| type.equals("mongoliaboard") || type.equals("search_grassland"))
		{
			prs.getPairs().add(new KeyValuePair("laidiansheng", "设置为来电铃声"));
			if (MusicDataStore.isSongCollected(context, rec)
					&& SoundFileCache.getInstance().isCached(rec.getPlayUrls(), rec.getSongName()))
			{
				prs.getPairs().add(new KeyValuePair("xiazai_yicunzai", "已下载"));
			}
			else if(rec.getDuration() == 1)
			{
				prs.getPairs().add(new KeyValuePair("xiazai_manfei", "免费下载歌曲"));
			}
			else
			{
				prs.getPairs().add(new KeyValuePair("xiazai_huiyuan", "下载歌曲"));
			}
		}
		else if (type.equals("grassland_mv"))
		{
			// Shares the xiazai_manfei key with the songs' free-download entry; only the label
			// differs.
			prs.getPairs().add(new KeyValuePair("xiazai_manfei", "下载MV"));
		}
		else
		{
			// Unknown types give null rather than an empty list.
			return null;
		}
		return prs;
	}

	/**
	 * Build the menu for action on the myringbox.
	 * 炫铃盒子
	 */
	private static KeyValueList buildBoxMenu(Playlist pl)
	{
		if (pl == null)
		{
			return null;
		}
		KeyValueList prs = new KeyValueList();
		prs.setPairs(new ArrayList<KeyValuePair>());
		// trackCount is divided by 100.0 for the price in the label, so 300 becomes "3.0".
		prs.getPairs().add(new KeyValuePair("lingyinhe", "设置联通铃音盒("
				+ String.valueOf(pl.getTrackCount().intValue() / 100.0)
				+ "元)"));

		return prs;
	}
}
