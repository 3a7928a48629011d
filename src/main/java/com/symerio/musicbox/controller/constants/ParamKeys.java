/*
 * Lists request and response field names: response code and description, paging, columns, boards,
 * songs, music boxes, login, purchase and update checks. Each value is a camelCase key string that
 * may differ from its constant name; for example, SEARCH_KEYWORD holds keyword, without the search
 * prefix.
 */
package com.symerio.musicbox.controller.constants;

/**
 * 参数键值。
 */
public final class ParamKeys {

    /** 响应代码键。 */
    public static final String RESPONSE_CODE = "responseCode";

    /** 响应描述键。*/
    public static final String RESPONSE_DESC = "responseDesc";

    /** 歌曲列表键。*/
    public static final String SONG_LIST = "songList";

    /** 总数。 */
    public static final String TOTAL = "total";

    public static final String COUNT = "count";

    public static final String START_INDEX = "startIndex";

    public static final String SONG_COLUMN_LIST = "songColumnList";

    public static final String COLUMN_NO = "columnNo";

    public static final String COLUMN_NAME = "columnName";

    public static final String RING_LIST = "ringList";

    public static final String MUSIC_BOX_LIST = "musicBoxList";

    public static final String COLUMN_PIC = "columnPic";
    /**草原响铃榜列表*/
    public static final String MONGOLIA_BOARD_LIST = "mongoliaBoardList";
    /**草原响铃榜*/
    public static final String MONGOLIA_BOARD = "mongoliaBoard";

    public static final String USER_TELNO = "userTelno";

    /**
     * The board keys follow the same No, Name and Pic pattern as the column and box key groups.
     */
    public static final String BOARD_NO = "boardNo";
    public static final String BOARD_NAME = "boardName";
    public static final String BOARD_PIC = "boardPic";
    /**上期编号*/
    public static final String PRE_BOARD_NO = "preBoardNo";
    /**下期编号*/
    public static final String NEXT_BOARD_NO = "nextBoardNo";
    public static final String SONG_NO = "songNo";
    public static final String SONG_NAME = "songName";
    public static final String SINGER_NAME = "singerName";
    /**播放地址字符串*/
    public static final String PLAY_URLS = "playUrls";
    /**歌曲封面*/
    public static final String SONG_PIC = "songPic";

    /**状态*/
    public static final String STATUS = "status";
    /**赞数*/
    public static final String PRAISE_NUM = "praiseNum";
    /**免费标志*/
    public static final String FREE_FLAG = "freeFlag";
    /**价格*/
    public static final String PRICE = "price";
    /**音乐盒编号*/
    public static final String BOX_NO = "boxNo";
    /**
     * ACCESS_TOKEN, SESSION_KEY and PASSWORD hold only field names, not the token, session or
     * password values themselves.
     */
    public static final String BOX_NAME = "boxName";
    public static final String BOX_PIC = "boxPic";
    public static final String BOX_PRICE = "boxPrice";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String IS_VIP = "isVip";
    public static final String SESSION_KEY = "sessionKey";
    public static final String FEE_TYPE = "feeType";


    /**
     * These update keys are separate strings from VERSION_NAME and VERSION_CODE below.
     */
    public static final String UPDATE_FLAG = "updateFlag";
    public static final String UPDATE_DESC = "updateDesc";
    public static final String UPDATE_INFO = "updateInfo";
    public static final String UPDATE_VERSION = "updateVersion";
    public static final String VERSION_NAME = "versionName";
    public static final String SUMMARY = "summary";
    public static final String UPDATE_URL = "updateUrl";
    public static final String SEARCH_KEYWORD = "keyword";
    public static final String SEARCH_TYPE = "searchType";
    public static final String MSG_CODE = "msgCode";
    public static final String PASSWORD = "password";
    public static final String CHANNEL_ID = "channelId";
    public static final String VERSION_CODE = "versionCode";
}
