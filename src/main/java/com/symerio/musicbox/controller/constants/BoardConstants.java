/*
 * Holds one board code spelled differently from BoardCodes.MONGOLIA_BOARD.
 */
package com.symerio.musicbox.controller.constants;

public final class BoardConstants {
    public static final String MONGOLIA_BOARD_ALT = "mongliaboard"; //蒙古排行
}
