/*
 * Runs the lock screen as a full-screen activity that shows one of two fragments in the content
 * frame: a lock fragment and a PIN fragment. onCreate sets up the window first: the lock wallpaper
 * as background, keyguard dismissal, a transparent status bar and immersive flags. It then shows
 * the lock fragment and registers a local receiver that finishes the activity on the unlock
 * action. onDestroy undoes both the receiver and the bitmap. When the activity is not valid, the
 * two show methods ask ScreenControlManager to unlock instead of switching fragments.
 */
package com.beldezo.control;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralia.core.ActivityUtils;

public class LockScreenActivity extends Activity implements UserLockScreen {

    /**
     * Only broadcasts sent through the application's LocalBroadcastManager with this action reach
     * mFinishReceiver, because the receiver is registered there and not with the system.
     */
    private static final String ACTION_UNLOCK_SCREEN = "com.best.ilauncher.unlock_screen";

    private Fragment mScreenLockFragment;
    private Fragment mUnlockFragment;
    private Bitmap mBitmap;

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops any older
     * instance in the task. EXCLUDE_FROM_RECENTS keeps the lock screen out of the recent apps
     * list.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LockScreenActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(starter);
    }

    /**
     * Both fragments are created once per activity instance and reused, so each replace() swaps
     * the same two objects in and out of android.R.id.content.
     */
    public LockScreenActivity() {
        mScreenLockFragment = new ScreenLockFragment();
        mUnlockFragment = new PinCodeFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is configured before the first fragment transaction, so the wallpaper
        // background and keyguard request are in place when the lock fragment is shown.
        initWindow();
        showLockScreen();
        IntentFilter intentFilter = new IntentFilter(ACTION_UNLOCK_SCREEN);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFinishReceiver, intentFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // These are the same flags initWindow sets. They are applied again each time the window
        // regains focus, so full-screen layout with hidden navigation is restored after something
        // else held focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        // The background drawable is removed before the bitmap is recycled, so the window never
        // draws a recycled bitmap.
        getWindow().setBackgroundDrawable(null);
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        // This must use the same application-context LocalBroadcastManager as onCreate, or the
        // receiver would stay registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter already limits it.
            if (ACTION_UNLOCK_SCREEN.equals(intent.getAction())) {
                finish();
                // Passing 0, 0 removes the exit animation, so the lock screen disappears without a
                // transition.
                overridePendingTransition(0, 0);
            }
        }
    };

    // Back and menu keys are swallowed while the lock screen is shown.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is read from the event rather than the keyCode parameter. Other keys fall
        // through to the default handling.
        int k = event.getKeyCode();
        if (k == KeyEvent.KEYCODE_MENU || k == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWindow() {
        Window window = getWindow();
        // The lock wallpaper is read only when storage permission is granted and on API 24 or
        // later. Any failure is swallowed, and the window then keeps its default background.
        try {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ParcelFileDescriptor pfd = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    pfd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                }
                // pfd stays null below API 24 or when getWallpaperFile returns nothing. In that
                // case mBitmap is not set, and onDestroy has nothing to recycle.
                if (pfd != null) {
                    mBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    pfd.close();
                    if (mBitmap != null) {
                        window.setBackgroundDrawable(new BitmapDrawable(mBitmap));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // From API 26 the keyguard is dismissed through KeyguardManager with no callback. Older
        // versions use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            mKeyguardManager.requestDismissKeyguard(this, null);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // The translucent-status flag is cleared so that setStatusBarColor takes effect together
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void showLockScreen() {
        // commitAllowingStateLoss lets the switch run even after the state has been saved, at the
        // cost of the change not being restored later.
        if (ActivityUtils.isActivityValid(this)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    mScreenLockFragment).commitAllowingStateLoss();
        } else {
            ScreenControlManager.getDefault().unlockScreen();
        }
    }

    @Override
    public void showPinCodeScreen() {
        if (ActivityUtils.isActivityValid(this)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    mUnlockFragment).commitAllowingStateLoss();
        } else {
            ScreenControlManager.getDefault().unlockScreen();
        }
    }

    @Override
    public ViewGroup getRootLayout() {
        // UserLockScreen callers get the content frame that the fragments are placed in.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public Context getContext() {
        return LockScreenActivity.this;
    }
}
