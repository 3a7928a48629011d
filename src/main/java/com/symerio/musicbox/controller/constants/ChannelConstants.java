package com.symerio.musicbox.controller.constants;

/**
 * 渠道常量。
 */
public final class ChannelConstants {
    /**
     * 渠道信息代码 key。
     */
    public static final String CHANNEL_KEY = "MUSICBOX_CHANNEL";

    /**
     * 渠道 1。
     */
    public static final Integer CHANNEL_ONE = 1;
    /**
     * 渠道 2。
     */
    public static final Integer CHANNEL_TWO = 2;

}
