/*
 * Holds the fallback user-facing message, a Chinese notice about a poor network.
 */
package com.symerio.musicbox.controller.constants;

/**
 * 消息常量。
 */
public final class Messages {
    public static final String DEFAULT_MESSAGE = "网络不给力呀~~";
}
