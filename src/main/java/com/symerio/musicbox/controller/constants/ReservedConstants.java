package com.symerio.musicbox.controller.constants;

/**
 * 预留常量类。
 */
public final class ReservedConstants {
}
