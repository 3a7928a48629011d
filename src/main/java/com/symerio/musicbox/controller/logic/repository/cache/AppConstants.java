package com.symerio.musicbox.controller.logic.repository.cache;

/**
 * 项目常量类
 *
 */
public final class AppConstants {

    /**
     * 项目名称
     */
    public static final String appName = "MusicBox";

}
