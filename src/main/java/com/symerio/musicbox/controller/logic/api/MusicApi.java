/*
 * Gives static entry points to the server API: each fetch method builds one request object, calls
 * execute(), and casts the result to the model type that request's parser returns. parseColumn,
 * parseBoard and parseSong are shared helpers that the request parsers call to turn one JSON item
 * into a model. The two column-song methods check the column first and return null without any
 * request when it has no columnNo. The class keeps no mutable state; TAG is the only value the
 * request classes read.
 */
package com.symerio.musicbox.controller.logic.api;

import android.content.Context;

import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.PlaybackState;
import com.symerio.musicbox.model.PlaylistResponse;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.model.UserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points. Each builds one request and returns the result of execute() as the type that
 * request's parseResponse produces. A different type would throw ClassCastException, while null
 * passes through.
 */
public class MusicApi {
	private static final boolean DEBUG = false;
	/**
	 * Shared log tag that the request classes in this package pass to Logger.d when they log raw
	 * replies.
	 */
	static final String TAG = MusicApi.class.getSimpleName();

	/**
	 * Calls a series of fetch methods in order and discards their results, reusing one UserInfo
	 * and changing its columnNo before each column call.
	 */
	private static void runDemo() {
		System.out.println("Hello World!");

		getGrassLandColumns();
		getBoardList(0, 20);
		getBoardDetail(null);

		UserInfo column = new UserInfo();
		column.setColumnNo("grassland_mv");
		getColumnSongs(column, 0, 10);

		getColumnDirectory();

		column.setColumnNo("colorring_caoyuan");
		getColumnSongsPaged(column, 0, 10);

		column.setColumnNo("colorring_liuxing");
		getColumnSongsPaged(column, 0, 10);
		getColorRingList(0, 10);

		getHotSongs(0, 10);

		System.out.println("Hello World!");
	}

	/************************ 加入GrassLand ********************************************************************/

	/**
	 * 获取草原节目栏目列表
	 */
	public static UserInfoResponse getGrassLandColumns() {
		return (UserInfoResponse) new GrassLandColumnRequest().execute();
	}

	/***************************** SYSTEM SETTINGS **********************************************************************************/
	public static PlaybackState getUpdateInfo(Context context) {
		// The context goes to CheckSystemUpdateRequest, and the reply comes back as PlaybackState.
		return (PlaybackState) new CheckSystemUpdateRequest(context).execute();
	}

	public static ShareListResponse getBoardList(Integer startIndex, Integer count) {
		// startIndex and count go unchanged into GetMongoliaBoardRequest; runDemo asks for 20
		// boards from index 0.
		return (ShareListResponse) new GetMongoliaBoardRequest(startIndex, count).execute();
	}

	/**
	 * Reads five string fields of one column object with optString, so any missing key becomes an
	 * empty string instead of an exception.
	 */
	public static UserInfo parseColumn(JSONObject item) throws JSONException {
		UserInfo column = new UserInfo();
		column.setColumnNo(item.optString("columnNo"));
		column.setColumnName(item.optString("columnName"));
		column.setColumnPic(item.optString("columnPic"));
		column.setUpdateDesc(item.optString("updateDesc"));
		column.setUpdateVersion(item.optString("updateVersion"));
		return column;
	}

	public static BaseResponse sendPraise(String songNo) {
		return (BaseResponse) new SendPraiseRequest(songNo).execute();

	}

	public static SongResponse searchSongs(String keyword, Integer searchType) {
		// searchType picks which list SearchSongRequest reads: 1 for songList, 2 for ringList.
		return (SongResponse) new SearchSongRequest(keyword, searchType).execute();
	}

	/**
	 * 获取草原或彩铃栏目数据
	 * 
	 * @param column
	 *            要操作的栏目
	 */
	public static SongResponse getColumnSongs(UserInfo column, Integer startIndex, Integer count) {
		// Returns null without sending any request when the column or its columnNo is null or
		// empty, so callers must handle null.
		if (column == null || column.getColumnNo() == null || "".equals(column.getColumnNo())) {
			return null;
		}
		return (SongResponse) new GetGrassLandMusicRequest(column, startIndex, count).execute();
	}

	/**
	 * 获取板块详情
	 * 
	 * @param shareInfo
	 *            板块
	 */
	public static ShareResponse getBoardDetail(ShareInfo shareInfo) {
		// shareInfo is passed straight to the request with no null check, and runDemo passes null
		// here.
		return (ShareResponse) new GetMongoliaBoardDetailRequest(shareInfo).execute();
	}

	/************************ 乐园彩铃栏目 *****************************************/

	public static UserInfoResponse getColumnDirectory() {
		return (UserInfoResponse) new GetColorRingColumnRequest().execute();
	}

	/**
	 * 分页获取栏目数据，栏目为空时返回null
	 */
	public static SongResponse getColumnSongsPaged(UserInfo column, Integer startIndex, Integer count) {
		// Uses the same guard as getColumnSongs: a missing or empty columnNo sends nothing and
		// returns null.
		if (column == null || column.getColumnNo() == null || "".equals(column.getColumnNo())) {
			return null;
		}
		return (SongResponse) new GetColorRingRequest(column, startIndex, count).execute();
	}

	public static PlaylistResponse getColorRingList(Integer startIndex, Integer count) {
		return (PlaylistResponse) new GetColorRingBoxRequest(startIndex, count).execute();
	}

	public static SongResponse getHotSongs(Integer startIndex, Integer count) {
		// No cast is needed here, so this request's execute() is already typed to SongResponse.
		return new UserMusicRequest(startIndex, count).execute();
	}

	public static SongResponse getClassicDiyRings(Integer startIndex, Integer count) {
		// As in getHotSongs, ColorDiyRequest's execute() already returns SongResponse, so no cast
		// is used.
		return new ColorDiyRequest(startIndex, count).execute();
	}

	/**
	 * The board number and name go into ShareInfo boardNo and boardName. The previous and next
	 * board numbers go into preBoardNo and nextBoardNo.
	 */
	public static ShareInfo parseBoard(JSONObject item) throws JSONException {
		ShareInfo subject = new ShareInfo();

		subject.setBoardNo(item.optString("boardNo"));
		subject.setBoardName(item.optString("boardName"));
		subject.setBoardPic(item.optString("boardPic"));
		subject.setPreBoardNo(item.optString("preBoardNo"));// 上一节目编号
		subject.setNextBoardNo(item.optString("nextBoardNo"));// 下一节目编号

		return subject;
	}

	/**
	 * optInt yields 0 and optString yields "" for missing keys. freeFlag is stored as duration
	 * and price as fileSize, so readers of those fields get these server values.
	 */
	public static SongRes parseSong(JSONObject item) throws JSONException {
		SongRes song = new SongRes();

		song.setDuration(item.optInt("freeFlag"));

		song.setSongNo(item.optString("songNo"));
		song.setSongName(item.optString("songName"));
		song.setSingerName(item.optString("singerName"));
		song.setPlayUrls(item.optString("playUrls"));
		song.setCoverUrl(item.optString("songPic"));
		song.setPraiseNum(item.optInt("praiseNum"));
		song.setCoverUrl(item.optString("songPic"));
		song.setFileSize(item.optInt("price"));
		song.setStatus(item.optInt("status"));

		return song;
	}

	/**
	 * 请求验证码
	 */
	public static BaseResponse requestVerifyCode(String telno) {
		return (BaseResponse) new RequestCodeRequest(telno).execute();
	}

	public static SongResponse getUserOriginalSongs(String telno, Integer startIndex, Integer count) {
		// startIndex and count pass unchanged to UserOriginalSongRequest, which tags each returned
		// song person_original_song.
		return (SongResponse) new UserOriginalSongRequest(telno, startIndex, count).execute();
	}

	public static SongInfo login(String telno, String password) {
		return (SongInfo) new LoginRequest(telno, password).execute();
	}

	public static BaseResponse sendAuthCode(String userTelno, String sessionKey, Integer authFlag) {
		// Sends a BuyOrdinaryVipRequest built from the phone number, session key and authFlag, and
		// returns that request's BaseResponse.
		return (BaseResponse) new BuyOrdinaryVipRequest(userTelno, sessionKey, authFlag).execute();
	}

	public static BaseResponse deleteUploadedMusic(String telno, String sessionKey, String songNo) {
		// Builds a DelUploadedMusicRequest, whose parser yields a BaseResponse with a code only
		// when the reply holds an integer responseCode.
		return (BaseResponse) new DelUploadedMusicRequest(telno, sessionKey, songNo).execute();
	}

	/**
	 * 注册或者重新认证
	 */
	public static SongInfo getSessionInfo(String telno, String verifyCode, String password) {
		return (SongInfo) new RegisterRequest(telno, verifyCode, password).execute();
	}

	public static BaseResponse updateUserInfo(String userTelno, String sessionKey, String songNoList) {
		// Sends a BuyToneRequest with the phone number, session key and songNoList.
		return (BaseResponse) new BuyToneRequest(userTelno, sessionKey, songNoList).execute();
	}

	public static BaseResponse submitFeedback(String userLoginNo, String accessToken, String songRings) {
		// Sends a BuyColorRingRequest with the login number, access token and songRings.
		return (BaseResponse) new BuyColorRingRequest(userLoginNo, accessToken, songRings).execute();
	}

	public static BaseResponse changePassword(String telno, String sessionKey, String verifyCode) {
		// Sends a BuyMusicBoxRequest with the phone number, session key and verifyCode.
		return (BaseResponse) new BuyMusicBoxRequest(telno, sessionKey, verifyCode).execute();
	}

	public static BaseResponse verifyAuthCode(String userTelno, String sessionKey, Integer authFlag) {
		// Sends a BuyAdvanceVipRequest with the phone number, session key and authFlag.
		return (BaseResponse) new BuyAdvanceVipRequest(userTelno, sessionKey, authFlag).execute();
	}

	public static SongResponse getUserDiyRings(String telno, Integer startIndex, Integer count) {
		// Pages through the user's DIY rings; startIndex and count go unchanged into the request
		// parameters.
		return (SongResponse) new UserDiyRingRequest(telno, startIndex, count).execute();
	}

}
