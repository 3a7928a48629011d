/*
 * Holds page-type and sort codes 0, 1 and 2; the fields are public static and not final, so any
 * code can reassign them.
 */
package com.symerio.musicbox.controller.constants;

/**
 * 编号常量。
 */
public final class StatusCodes {
    public static Integer PAGE_TYPE_DEFAULT = 0;

    public static Integer PAGE_TYPE_FIRST = 1;

    public static Integer PAGE_TYPE_SECOND = 2;

    // 默认排序编号。
    public static Integer SORT_DEFAULT = 0;

    // 第一排序编号。
    public static Integer SORT_FIRST = 1;

    // 第二排序编号。
    public static Integer SORT_SECOND = 2;

}
