/*
 * String ids handed to the ad SDK: AD_APP_ID goes into every interstitial manager that
 * InsertAdController builds, while unit ids are chosen by callers and passed to it.
 */
package com.zentelin.ad;

public class AdConstants {
    public static final String AD_APP_ID = "60170";

    public static final String AD_UNIT_REPORT = "";
    // 开始启动 的广告
    public static final String AD_UNIT_SPLASH_INSERT = "26085";
    // 展示 天气 的广告
    public static final String AD_UNIT_WEATHER_INSERT = "26086";

    public static final String AD_UNIT_HI_BOARD = "26018";
    public static final String AD_UNIT_WALLPAPER = "26019";
    public static final String AD_UNIT_SEARCH = "26017";
    // 首页的 天气小部件
    public static final String AD_UNIT_WEATHER = "26020";

}
