package com.symerio.musicbox.controller.config;

/**
 * 请求配置。
 */
public final class RequestConfig {
    /**
     * 是否为在线地址。
     */
    public static boolean enabled = false;

    /**
     * 请求超时时间。
     */
    public static int timeoutSeconds = 60;

    /**
     * 请求失败重试次数。
     */
    public static int retryCount = 5;
}
