/*
 * Defines string identifiers for button actions: free, member and already-present download,
 * ring-tone editing, cutting and selection, call and SMS ring tones, delete, praise and song
 * status. Each value is a lowercase identifier with no spaces.
 */
package com.symerio.musicbox.controller.constants;

/**
 * 按钮动作常量。
 */

public final class ButtonActions {
    /**
     * 免费下载按钮。
     */
    public static final String DOWNLOAD_FREE = "xiazai_manfei";

    /**
     * 会员下载按钮。
     */
    public static final String DOWNLOAD_MEMBER = "xiazai_huiyuan";

    /**
     * 已存在按钮。
     */
    public static final String DOWNLOAD_EXISTING = "xiazai_yicunzai";

    /**
     * 编辑铃声按钮。
     */
    public static final String EDIT_RINGTONE = "bianji_lingsheng";

    /**
     * 剪辑铃声按钮。
     */
    public static final String CUT_RINGTONE = "jianji_lingsheng";

    /**
     * DIY选用铃声按钮。
     */
    public static final String DIY_SELECT_RING = "diy_xuanling";

    /**
     * 来电铃声按钮。
     */
    public static final String CALL_RINGTONE = "laidiansheng";

    /**
     * 短信铃声按钮。
     */
    public static final String SMS_RINGTONE = "duanxinsheng";

    /**
     * 选用铃声按钮。
     */
    public static final String SELECT_RING = "xuanling";

    /**
     * 选用铃声按钮。
     */
    public static final String SELECT_RING_2 = "xuanling2";

    /**
     * 铃音盒按钮。
     */
    public static final String LINGYINHE = "lingyinhe";

    /**
     * 删除按钮。
     */
    public static final String DELETE = "delete";

    /**
     * 赞按钮。
     */
    public static final String PRAISE = "praise";

    /**
     * This identifier has no underscore, unlike the download and ring-tone editing identifiers.
     */
    public static final String SONG_STATUS = "songstatus";

}
