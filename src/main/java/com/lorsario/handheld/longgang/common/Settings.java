/*
 * The static fields stay null or 0 until the application's onCreate assigns them.
 */
package com.lorsario.handheld.longgang.common;

/**
 * 运行时配置，由 AheadNews2Application 启动时填写
 */
public class Settings {

    // 临时文件目录
    public static String TEMP_PATH;
    // 待发布文件目录
    public static String RESERVE_PATH;

    /**
     * Pixel size from the display metrics at startup; not updated afterwards.
     */
    public static int DISPLAY_WIDTH;
    public static int DISPLAY_HEIGHT;
}
