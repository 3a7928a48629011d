/*
 * Builds the backend request addresses as string constants. Each of two roots, a logic host and a
 * file-upload host, passes through a selector method to give a base URL, and each endpoint is that
 * base plus a path ending in .do. UPLOAD_USER_MUSIC_URL and UPLOAD_USER_DIY_RING_URL sit on
 * FILE_BASE_URL; all the other endpoints sit on LOGIC_BASE_URL. The base URLs come from method
 * calls, so they are not compile-time constants; they are computed once during class
 * initialization, and fields are initialized in textual order.
 */
package com.symerio.musicbox.controller.constants;

import com.symerio.musicbox.controller.config.RequestConfig;

/**
 * API地址常量。
 */

public final class ApiUrls {
    // 【主机】
    /**
     * 逻辑主机根地址。
     */
    public static final String LOGIC_ROOT = "http://logic.musicapp.example/api";

    /**
     * 文件上传主机根地址。
     */
    public static final String FILE_ROOT = "http://upload.musicapp.example/apifile";

    // 【综合】
    /**
     * 逻辑主机地址。
     */
    public static final String LOGIC_BASE_URL = getLogicBaseUrl();

    /**
     * 文件上传主机地址。
     */
    public static final String FILE_BASE_URL = getFileBaseUrl();

    // 【模块】
    /**
     * 草原音乐栏目请求地址。
     */
    public static final String GRASSLAND_COLUMN_URL = LOGIC_BASE_URL + "/getgrasslandmusiccolumn.do";

    /**
     * 草原音乐资源请求地址。
     */
    public static final String GRASSLAND_RES_URL = LOGIC_BASE_URL + "/getgrasslandmusicres.do";

    /**
     * Like the other endpoints, this is assembled during class initialization, so it must stay
     * declared after LOGIC_BASE_URL, since Java rejects a forward reference to it by simple name
     * in an initializer.
     */
    public static final String MONGOLIA_BOARD_URL = LOGIC_BASE_URL + "/getmongoliaboard.do";

    public static final String MONGOLIA_BOARD_RES_URL = LOGIC_BASE_URL + "/getmongoliaboardres.do";

    /**
     * 彩铃栏目请求地址。
     */
    public static final String  COLORRING_COLUMN_URL = LOGIC_BASE_URL + "/getcolorringcolumn.do";

    /**
     * 彩铃资源请求地址。
     */
    public static final String COLORRING_RES_URL = LOGIC_BASE_URL + "/getcolorringres.do";

    /**
     * 音乐盒资源请求地址。
     */
    public static final String MUSIC_BOX_RES_URL = LOGIC_BASE_URL + "/getmusicboxres.do";

    /**
     * 个人资源请求地址。
     */
    public static final String USER_MUSIC_RES_URL = LOGIC_BASE_URL + "/getusermusicres.do";

    /**
     * 用户上传音乐请求地址。
     */

    public static final String USER_UPLOAD_MUSIC_RES_URL = LOGIC_BASE_URL + "/getuseruploadmusicres.do";

    /**
     * 个人自定义铃声请求地址。
     */
    public static final String USER_UPLOAD_DIY_RING_RES_URL = LOGIC_BASE_URL + "/getuseruploaddiyringres.do";

    /**
     * 经典DIY铃声请求地址。
     */
     public static final String CLASSIC_DIY_RING_RES_URL = LOGIC_BASE_URL + "/getclassicdiyringres.do";

    /**
     * 搜索请求地址。
     */
    public static final String SEARCH_SONG_URL = LOGIC_BASE_URL + "/searchsong.do";

    /**
     * 点赞请求地址。
     */
    public static final String SEND_PRAISE_URL = LOGIC_BASE_URL + "/sendpraise.do";

    /**
     * 发送验证码请求地址。
     */
    public static final String SEND_CODE_URL = LOGIC_BASE_URL + "/sendcode.do";

    /**
     * 验证码校验请求地址。
     */
    public static final String CHECK_CODE_URL = LOGIC_BASE_URL + "/checkcode.do";

    /**
     * 登录请求地址。
     */
    public static final String LOGIN_URL = LOGIC_BASE_URL + "/login.do";

    /**
     * 购买彩铃请求地址。
     */
    public static final String BUY_TONE_URL = LOGIC_BASE_URL + "/buytonebyaccesstokenbiz.do";

    /**
     * 设置经典DIY铃声请求地址。
     */
    public static final String SET_CLASSIC_DIY_RING_URL = LOGIC_BASE_URL + "/setclassicdiyringbiz.do";

    /**
     * 购买音乐盒请求地址。
     */
    public static final String BUY_MUSIC_BOX_URL = LOGIC_BASE_URL + "/buymusicboxbyaccesstokenbiz.do";

    /**
     * 购买普通包月请求接口。
     */
    public static final String BUY_ORDINARY_VIP_URL = LOGIC_BASE_URL + "/buyordinaryvipbyaccesstokenbiz.do";

    /**
     * 购买高级包月请求接口。
     */
    public static final String BUY_ADVANCE_VIP_URL = LOGIC_BASE_URL + "/buyadvancevipbyaccesstokenbiz.do";

    /**
     * 上传用户歌曲地址。
     */
    public static final String UPLOAD_USER_MUSIC_URL = FILE_BASE_URL + "/uploadusermusic.do";

    /**
     * 上传用户DIY音乐地址。
     */
    public static final String UPLOAD_USER_DIY_RING_URL = FILE_BASE_URL + "/uploaduserdiyring.do";

    /**
     * 获取用户上传的音乐接口。
     */
    public static final String GET_USER_UPLOAD_MUSIC_URL = LOGIC_BASE_URL + "/getuseruploadmusicres.do";

    /**
     * 删除用户上传的音乐。
     */
    public static final String DEL_USER_UPLOAD_MUSIC_URL = LOGIC_BASE_URL + "/deluseruploadmusicres.do";

    /**
     * 更新信息请求地址。
     */
    public static final String UPDATE_INFO_URL = LOGIC_BASE_URL + "/getupdateinfo.do";

    /**
     * Reads RequestConfig.enabled only once, when ApiUrls initializes, so setting the flag later
     * does not change any endpoint; both branches return LOGIC_ROOT, so the result is the same
     * either way.
     */
    private static String getLogicBaseUrl() {
        if (RequestConfig.enabled) {
            return LOGIC_ROOT;
        }
        return LOGIC_ROOT;
    }

    /**
     * Works the same way for FILE_ROOT, and its result feeds only FILE_BASE_URL and so the two
     * upload endpoints.
     */
    private static String getFileBaseUrl() {
        if (RequestConfig.enabled) {
            return FILE_ROOT;
        }
        return FILE_ROOT;
    }

}
