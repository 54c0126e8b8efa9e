package com.android.launcher3.weather.entities;

/**
 * 底部菜单对象，用于填充城市管理RecyclerView
 */
public class BottomMenu {
}
