/*
 * Makes content draw behind the status and navigation bars when a subclass is created, by adding
 * layout flags and turning both bars transparent; subclasses must then pad for bar insets
 * themselves.
 */
package com.android.launcher3.weather.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 全面屏基类
 */
public abstract class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen();
    }

    /**
     * 设置将内容显示在异形屏幕的状态栏与导航栏
     */
    private void setFullScreen() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // The flags are ORed into the current visibility, so flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
