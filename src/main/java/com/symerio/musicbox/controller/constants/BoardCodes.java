/*
 * Collects fixed string codes for music boards, columns, search scopes and personal song lists as
 * public constants, with no behavior.
 */
package com.symerio.musicbox.controller.constants;

public final class BoardCodes {
    /**
     * This value differs from BoardConstants.MONGOLIA_BOARD_ALT by one letter, so the two never
     * compare equal as strings.
     */
    public static final String MONGOLIA_BOARD = "mongoliaboard"; //蒙古排行
    public static final String GRASSLAND_HOT = "grassland_hot";
    public static final String GRASSLAND_MV = "grassland_mv";
    public static final String GRASSLAND_MATOUQIN = "grassland_matouqin";
    public static final String GRASSLAND_CHANGDIAO = "grassland_changdiao";
    public static final String GRASSLAND_HUMAI = "grassland_humai";
    public static final String COLORRING_CAOYUAN = "colorring_caoyuan";
    public static final String COLORRING_JINGDIANDIY = "colorring_jingdiandiy";
    public static final String COLORRING_LINGYINHE = "colorring_lingyinhe";
    public static final String COLORRING_LIUXING = "colorring_liuxing";
    public static final String SEARCH_COLORRING = "search_colorring";
    public static final String SEARCH_GRASSLAND = "search_grassland";
    public static final String ORIGINAL_SONG = "original_song";
    /**
     * The person_ codes are original, download, shiting and diyring, each with a _song suffix.
     */
    public static final String PERSON_ORIGINAL_SONG = "person_original_song";
    public static final String PERSON_DOWNLOAD_SONG = "person_download_song";
    public static final String PERSON_SHITING_SONG = "person_shiting_song";
    public static final String PERSON_DIYRING_SONG = "person_diyring_song";

}
