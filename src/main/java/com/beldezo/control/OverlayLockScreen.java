/*
 * Shows the lock screen as an overlay window added through WindowManager instead of an activity.
 * One root layout holds the PIN view with the lock view stacked above it. The two show methods
 * switch between them by visibility. onCreate adds the window, or updates it if already added,
 * shows the lock view and sets the wallpaper background. onDestroy recycles that bitmap and
 * removes the window, so the two calls are meant to be made in that order.
 */
package com.beldezo.control;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.best.ilauncher.R;
import com.beldezo.control.view.PinCodeUnlockView;
import com.beldezo.control.view.ScreenLockView;
import com.beldezo.control.view.UserUnlockLayout;

public class OverlayLockScreen implements UserLockScreen {

    /**
     * Bundle key that onCreate reads to replace the default window type.
     */
    public static final String KEY_TYPE = "key_type";

    /**
     * True only while the background is a decoded wallpaper bitmap. It tells onDestroy to recycle
     * that bitmap and not the default drawable.
     */
    private boolean mLockScreenBitmap = false;
    /**
     * Records that addView was called, so a repeated onCreate updates the existing window instead
     * of adding the root layout a second time.
     */
    private boolean mIsAttached = false;

    private final PinCodeUnlockView mPinCodeUnlockView;
    private final ScreenLockView mScreenLockView;
    private final UserUnlockLayout mRootLayout;
    private final WindowManager.LayoutParams mOverlayParam;
    private final WindowManager mWindowManager;
    private final Context mContext;

    public OverlayLockScreen(Context context) {
        mContext = context;
        mWindowManager = context.getSystemService(WindowManager.class);
        mRootLayout = new UserUnlockLayout(context);
        // Both views receive this object as their UserLockScreen, so their requests to switch
        // screens come back to the show methods below.
        mScreenLockView = new ScreenLockView(this);
        mPinCodeUnlockView = new PinCodeUnlockView(this);
        mOverlayParam = new WindowManager.LayoutParams();
        mOverlayParam.packageName = context.getPackageName();
        mOverlayParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        mOverlayParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The flags let the overlay show over the keyguard, cover the whole screen beyond
        // system-bar limits, and request keyguard dismissal.
        mOverlayParam.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        mOverlayParam.type = getDefaultWindowType();
        // RGB_565 is an opaque 16-bit format, so the overlay has no transparency.
        mOverlayParam.format = PixelFormat.RGB_565;
        mOverlayParam.gravity = Gravity.TOP;
        mOverlayParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The lock view is added last, so it draws above the PIN view when both are visible.
        mRootLayout.addView(mPinCodeUnlockView);
        mRootLayout.addView(mScreenLockView);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        int windowType = getDefaultWindowType();
        // When the bundle lacks KEY_TYPE, getInt returns the default, so the type only changes
        // when a saved value differs.
        if (savedInstanceState != null) {
            windowType = savedInstanceState.getInt(KEY_TYPE, windowType);
        }
        if (windowType != mOverlayParam.type) {
            mOverlayParam.type = windowType;
        }
        if (!mIsAttached && !mRootLayout.isAttachedToWindow()) {
            mIsAttached = true;
            mWindowManager.addView(mRootLayout, mOverlayParam);
        } else {
            mWindowManager.updateViewLayout(mRootLayout, mOverlayParam);
        }
        showLockScreen();
        // The wallpaper is decoded again on each onCreate. A null result, from a missing
        // permission or a failed decode, falls back to the bundled drawable.
        Bitmap bitmap = getLockScreenWallpaper();
        mLockScreenBitmap = bitmap != null;
        if (mLockScreenBitmap) {
            getRootLayout().setBackground(new BitmapDrawable(bitmap));
        } else {
            getRootLayout().setBackgroundResource(R.drawable.blur_default);
        }
    }

    public void onDestroy() {
        if (mLockScreenBitmap) {
            mLockScreenBitmap = false;
            // The background is detached before its bitmap is recycled, so the layout never draws
            // a recycled bitmap.
            Drawable background = getRootLayout().getBackground();
            if (background instanceof BitmapDrawable) {
                getRootLayout().setBackground(null);
                ((BitmapDrawable) background).getBitmap().recycle();
            }
        }
        if (mIsAttached || mRootLayout.getParent() != null) {
            mIsAttached = false;
            try {
                // Removal errors, such as the view already being gone, are swallowed, so onDestroy
                // can be called more than once.
                mWindowManager.removeViewImmediate(mRootLayout);
            } catch (Throwable ignored) {
            }
        }
    }

    public void onStartFingerAuth() {
    }

    public void onCancelFingerAuth() {
    }

    @Override
    public void showLockScreen() {
        // The lock view is refreshed before it is shown. The PIN view is set INVISIBLE rather than
        // GONE, so it keeps its layout while hidden.
        mScreenLockView.refresh();
        mScreenLockView.setVisibility(View.VISIBLE);
        mPinCodeUnlockView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPinCodeScreen() {
        // The PIN entry is cleared and alpha forced to 1 each time, so a previous attempt or fade
        // does not carry over. After that, the view reads the current PIN length.
        mPinCodeUnlockView.reset();
        mPinCodeUnlockView.setAlpha(1);
        mPinCodeUnlockView.setVisibility(View.VISIBLE);
        mScreenLockView.setVisibility(View.INVISIBLE);
        mPinCodeUnlockView.refreshPassWordNumber();
    }

    @Override
    public ViewGroup getRootLayout() {
        return mRootLayout;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    private static int getDefaultWindowType() {
        // API 26 and later only allow TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    // Lock screen wallpaper, falling back to the system wallpaper.
    private Bitmap getLockScreenWallpaper() {
        // Without storage permission, or below API 24, the result is null. Any exception also
        // yields null, and a failed decode can return null as well.
        if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                ParcelFileDescriptor pfd = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                    pfd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                    if (pfd == null) {
                        pfd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
                    }
                }
                if (pfd != null) {
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    pfd.close();
                    return bitmap;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
