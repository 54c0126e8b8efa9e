/*
 * Full-screen host for the privacy page that draws behind the status and navigation bars and
 * places a PrivacyFragment in the content container. While the activity lives, it sets
 * NotificationDispatcher's splash condition to false, and sets it back to true when destroyed.
 * Back presses are swallowed, so the fragment's start button is the way out.
 */
package com.zentelin.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.weather.util.NotificationDispatcher;
import com.best.ilauncher.R;

public class SplashActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SplashActivity.class), requestCode);
    }

    private void setFullScreen() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The layout flags are ORed onto the current ones so that flags already set on the decor
        // view are kept.
        decorView.setSystemUiVisibility(option | decorView.getSystemUiVisibility());
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationDispatcher.getDefault().setSplashCondition(this, false);
        setFullScreen();
        setContentView(R.layout.activity_splash);
        // commitAllowingStateLoss lets the transaction go through instead of throwing if the
        // activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, PrivacyFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        NotificationDispatcher.getDefault().setSplashCondition(this, true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
