/*
 * Coordinates the launcher's screen lock, floating control center and notification-access state
 * through one process-wide instance built from the application context. In-memory lock state lives
 * in fields, and settings live in one private SharedPreferences file. lockScreen covers the screen
 * with an overlay window when the overlay permission is held, with a toast-type overlay on older
 * releases, and with LockScreenActivity otherwise. unlockScreen removes the overlay, sends
 * UNLOCK_ACTION as a local broadcast and fires a one-shot pending callback. startCheck is the
 * start-up pass: it restores the control center, discards a stored PIN whose length disagrees with
 * the recorded digit count, starts ScreenLockService when the locker is on, and pushes
 * notification-access state to registered listeners.
 */
package com.beldezo.control;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.android.launcher3.ActivityStack;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.analytics.InstallAnalyticHelper;
import com.android.launcher3.notification.NotificationListener;
import com.best.ilauncher.R;
import com.zentelin.defaults.LauncherUtils;
import com.beldezo.control.service.ScreenLockService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class ScreenControlManager {

    public static final int REFERRER_VERIFY_PWD = 0;
    public static final int REFERRER_SET_PWD = 1;
    public static final int REFERRER_CHANGE_PWD = 2;

    /**
     * Result codes for Callback.onResult; the code here only ever sends RESULT_SUCCESS.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;

    /**
     * Stored under KEY_CONTROL_MENU_POSITION; getControlMenuPosition returns POSITION_RIGHT when
     * nothing has been stored yet.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * In some device not support OVERLAY & TOAST,
     * take {@link com.beldezo.control.LockScreenActivity} for the
     * candidate solution.
     * */
    private static final String[] UN_SUPPORT_TOAST_WINDOW_ARRAY = {
            "XIAOMI"
    };

    /**
     * Every key below lives in this one file. Getters read it fresh each time, and setters use
     * apply(), so a read in the same process sees the new value at once even before it reaches
     * disk.
     */
    private static final String sFile = "s_screen_lock_center_config";
    private static final String KEY_CONTROL_CENTER_SWITCH = "control_center_switch";
    private static final String KEY_CONTROL_MENU_POSITION = "control_menu_position";

    /**
     * Records which PIN length is active, 4 or 6; each length has its own key, so both PINs can be
     * stored, but only the one matching this count is honoured.
     */
    private static final String KEY_PASS_WORDS_NUMS = "pass_words_nums";
    private static final String KEY_PASS_WORDS_4_DIG = "pass_words_4";
    private static final String KEY_PASS_WORDS_6_DIG = "pass_words_6";

    private static final String KEY_QUESTION_POSITION = "question_position";
    private static final String KEY_QUESTION_ANSWER = "question_answer";

    private static final String KEY_LOCKER_SWITCH = "locker_switch";
    private static final String KEY_AUTO_MENU_ON = "auto_menu_on";

    public static final String UNLOCK_ACTION = "com.best.ilauncher.unlock_screen";

    public interface Callback {
        void onResult(int resultCode);
    }

    /**
     * Limits setControlMenuPosition arguments to the three POSITION_ values at lint time.
     */
    @IntDef({POSITION_LEFT, POSITION_BOTTOM, POSITION_RIGHT})
    public @interface MenuPosition {

    }

    /**
     * Receives notification-listener access changes: observable or not, then connected or
     * disconnected while observable.
     */
    public interface NotificationStateListener {
        void onObservable();
        void onUnObservable(boolean launchSettingIfNeeded);
        void onConnected();
        void onDisconnected();
    }

    /**
     * Built eagerly when the class loads, so LauncherProvider.get() must already return a provider
     * with a context the first time getDefault is touched.
     */
    private static final ScreenControlManager sDefault = new ScreenControlManager();
    /**
     * Not synchronized and does not reject duplicates, so a listener registered twice is notified
     * twice.
     */
    private final List<NotificationStateListener> mNotificationListeners = new ArrayList<>();

    /**
     * Set true only by unlockScreen and false only by lockScreen; starts false, so isUserUnlock
     * reports locked until the first unlock.
     */
    private boolean mUnlock = false;
    private OverlayLockScreen mOverlayLockScreen = null;
    /**
     * Marks a lock started from the background on a restricted release; handlePendingScreenLock
     * consumes it, and lockScreen and unlockScreen both clear it.
     */
    private boolean mPendingForLockScreen = false;
    /**
     * Counted up by fingerVerified and reset to zero on every unlock.
     */
    private int mFingerVerifyCount = 0;
    private ControlCenterManager mControlCenter;
    /**
     * One-shot listener for the next unlock; unlockScreen clears it after delivering.
     */
    private Callback mCallback;

    private final Context mAppContext;
    /**
     * Created once from the keyguard service and reused on every onScreenOn call.
     */
    private final KeyguardManager.KeyguardLock mKeyguardLock;
    private final KeyguardManager mKeyguardManager;

    private ScreenControlManager() {
        mAppContext = LauncherProvider.get().getContext().getApplicationContext();
        mKeyguardManager = (KeyguardManager) mAppContext.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("iLauncherLock");
    }

    public final boolean isUserUnlock() {
        return mUnlock;
    }

    public static ScreenControlManager getDefault() {
        return sDefault;
    }

    /**
     * Disables the system keyguard each time the screen comes on, leaving the app's own lock UI as
     * the one shown.
     */
    public void onScreenOn() {
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Clears the flag before acting, so a repeat call cannot start the activity twice. It proceeds
     * only if the launcher is or can be brought home. It then starts LockScreenActivity when the
     * launcher is in the foreground, or on releases up to SDK 28.
     */
    private void handlePendingScreenLock() {
        if (mPendingForLockScreen) {
            mPendingForLockScreen = false;
            if (tryHome2Launcher(mAppContext)) {
                if (ActivityStack.getDefault().isForeground() || !isLimitActivityDevice()) {
                    LockScreenActivity.start(mAppContext);
                }
            }
        }
    }

    /**
     * Returns false outright when this app is not the default launcher. With a live current
     * activity it is already home; otherwise it falls back to sending the HOME key.
     */
    private static boolean tryHome2Launcher(Context context) {
        if (LauncherUtils.isDefaultLauncher(context)) {
            final Activity activity = ActivityStack.getDefault().currentActivity();
            if (activity != null && !activity.isDestroyed()) {
                return true;
            } else {
                return tryPressHomeKey();
            }
        }
        return false;
    }

    /**
     * True above SDK 28, where the platform restricts starting activities from the background.
     */
    private static boolean isLimitActivityDevice() {
        if (Build.VERSION.SDK_INT > 28) {
            return true;
        }
        return false;
    }

    /**
     * Lock screen now.
     * */
    public void lockScreen() {
        // Resetting both flags first keeps an earlier pending request from surviving into this
        // lock.
        mUnlock = false;
        mPendingForLockScreen = false;

        // Collapses the control center so an expanded menu is not left over the lock.
        if (mControlCenter != null) {
            mControlCenter.collapsedViewIfNeeded();
        }

        if (PermissionsDog.hasPermission(mAppContext, 0,
                Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            ensureOverlayLockScreen();
            mOverlayLockScreen.onCreate(null);
        } else {
            // Example: on SDK 24, from a manufacturer not in the array, a TYPE_TOAST window is
            // used, which releases below 25 let an app add without the overlay permission. On SDK
            // 25 or later, or for a listed manufacturer, the activity path is taken instead.
            if (Build.VERSION.SDK_INT < 25
                    && !Arrays.asList(UN_SUPPORT_TOAST_WINDOW_ARRAY).contains(Build.MANUFACTURER.toUpperCase())) {
                ensureOverlayLockScreen();
                Bundle bundle = new Bundle();
                // The window type travels to OverlayLockScreen in the bundle under "key_type".
                bundle.putInt("key_type", WindowManager.LayoutParams.TYPE_TOAST);

                mOverlayLockScreen.onCreate(bundle);
            } else {
                // Both branches start the activity; from the background on a restricted release it
                // also marks the lock pending, so handlePendingScreenLock can start it again once
                // the launcher is home.
                if (isLimitActivityDevice() && !ActivityStack.getDefault().isForeground()) {
                    mPendingForLockScreen = true;
                    LockScreenActivity.start(mAppContext);
                } else {
                    LockScreenActivity.start(mAppContext);
                }
            }
        }
    }

    /**
     * Runs "input keyevent" with KEYCODE_HOME (3) in a shell. True means only that exec returned;
     * the command's completion and exit code are not checked, and any throwable yields false.
     */
    private static boolean tryPressHomeKey() {
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("input keyevent " +  KeyEvent.KEYCODE_HOME);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Created lazily and reused across locks; unlockScreen only calls onDestroy on it, so the same
     * object serves the next lock.
     */
    private void ensureOverlayLockScreen() {
        if (mOverlayLockScreen == null) {
            mOverlayLockScreen = new OverlayLockScreen(mAppContext);
        }
    }

    private SharedPreferences getPreference() {
        return mAppContext.getSharedPreferences(sFile, Context.MODE_PRIVATE);
    }

    public boolean isControlCenterSwitchOn() {
        return getPreference().getBoolean(KEY_CONTROL_CENTER_SWITCH, false);
    }

    /**
     * Persists the switch before showing or dismissing, so checkControlMenu on the next start sees
     * the user's choice.
     */
    public void switchControlCenter(boolean on) {
        getPreference().edit().putBoolean(KEY_CONTROL_CENTER_SWITCH, on).apply();
        if (on) {
            if (mControlCenter == null) {
                mControlCenter = new ControlCenterManager(mAppContext);
            }
            mControlCenter.show();
        } else {
            if (mControlCenter != null) {
                mControlCenter.dismiss();
            }
        }
    }

    /**
     * If the overlay permission was revoked since the switch was turned on, the switch is turned
     * off. The second check rereads the preference, so a switch just turned off skips showing.
     */
    public void checkControlMenu() {
        if (isControlCenterSwitchOn()) {
            if (!PermissionsDog.hasPermission(mAppContext, 0,
                    Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                switchControlCenter(false);
            } else {
                InstallAnalyticHelper.sendFirstEvent("permission_float_get");
            }
        }

        if (isControlCenterSwitchOn()) {
            if (mControlCenter == null) {
                mControlCenter = new ControlCenterManager(mAppContext);
            }
            mControlCenter.show();
        }
    }

    public void startCheck() {
        checkControlMenu();

        if (isLockerOn()) {
            int passNumber = getPassWordsNumber();
            // Example: the count is 4 but the stored 4-digit PIN is null or "12345", so both the
            // count and that PIN are removed, and shouldVerifyLockPassword then returns false.
            // Counts other than 4 or 6 are left alone.
            if (passNumber == 4) {
                String pw = getScreenLockPassword4();
                if (pw != null && pw.length() == 4) {
                    // it's ok
                } else {
                    removePassWordNumber();
                    removeLockPassWord(true);
                }
            } else if (passNumber == 6) {
                String pw = getScreenLockPassword6();
                if (pw != null && pw.length() == 6) {
                    // it's ok
                } else {
                    removePassWordNumber();
                    removeLockPassWord(false);
                }
            }
        }

        // The service starts whenever the switch is on, even if the PIN was just discarded.
        final boolean lockerOn = isLockerOn();
        if (lockerOn) {
            ScreenLockService.start(mAppContext);
        }

        // check notification access
        final Set<String> listeners = NotificationManagerCompat.getEnabledListenerPackages(mAppContext);
        // This package appears in the enabled-listener set only when the user has granted
        // notification access. A granted but unbound listener triggers a rebind after the
        // disconnected state is reported.
        if (listeners.contains(mAppContext.getPackageName())) {
            performCallNotificationObservable();

            if (NotificationListener.isConnected()) {
                performCallNotificationConnected();
            } else {
                performCallNotificationDisConnected();
                rebindNotificationService(mAppContext);
            }
        } else {
            performCallNotificationUnObservable(false);
        }
    }

    public boolean isLockerOn() {
        return getPreference().getBoolean(KEY_LOCKER_SWITCH, false);
    }

    public void setLockerSwitch(boolean on) {
        getPreference().edit().putBoolean(KEY_LOCKER_SWITCH, on).apply();
        if (on) {
            ScreenLockService.start(mAppContext);
        } else {
            ScreenLockService.stop(mAppContext);
        }
    }

    public int getControlMenuPosition() {
        // Falls back to POSITION_RIGHT when the key is missing.
        return getPreference().getInt(KEY_CONTROL_MENU_POSITION, POSITION_RIGHT);
    }

    public void setControlMenuPosition(@MenuPosition int position) {
        // Persists first, so updateCollapsedPosition can pick up the new value when a control
        // center exists.
        getPreference().edit().putInt(KEY_CONTROL_MENU_POSITION, position).apply();

        if (mControlCenter != null) {
            mControlCenter.updateCollapsedPosition();
        }
    }

    public void showCollapsed() {
        // No-op until the control center has been created by switchControlCenter or
        // checkControlMenu.
        if (mControlCenter == null) {
            return;
        }

        mControlCenter.showCollapsed();
    }

    public void setPassWordsNumber(int numbers) {
        getPreference().edit().putInt(KEY_PASS_WORDS_NUMS, numbers).apply();
    }

    public void removePassWordNumber() {
        getPreference().edit().remove(KEY_PASS_WORDS_NUMS).apply();
    }

    public int getPassWordsNumber() {
        return getPreference().getInt(KEY_PASS_WORDS_NUMS, 0);
    }

    public void setScreenLockPassWord4(String pw) {
        // Wrong-length or null input is dropped silently; characters are not checked to be digits.
        if (pw == null || pw.length() != 4) {
            return;
        }

        getPreference().edit().putString(KEY_PASS_WORDS_4_DIG, pw).apply();
    }

    public void setScreenLockPassWord6(String pw) {
        if (pw == null || pw.length() != 6) {
            return;
        }

        getPreference().edit().putString(KEY_PASS_WORDS_6_DIG, pw).apply();
    }

    public void setQuestionPosition(int position) {
        getPreference().edit().putInt(KEY_QUESTION_POSITION, position).apply();
    }

    public int getQuestionPosition() {
        // Returns -1 when no question has been chosen.
        return getPreference().getInt(KEY_QUESTION_POSITION, -1);
    }

    public String getQuestionAnswer() {
        return getPreference().getString(KEY_QUESTION_ANSWER, null);
    }

    public void setKeyQuestionAnswer(String answer) {
        // A null answer removes the key, so getQuestionAnswer returns null again.
        if (answer == null) {
            getPreference().edit().remove(KEY_QUESTION_ANSWER).apply();
        } else {
            getPreference().edit().putString(KEY_QUESTION_ANSWER, answer).apply();
        }
    }

    public boolean shouldVerifyLockPassword() {
        // True only when the recorded count has a stored PIN of exactly that length. Example: a
        // count of 6 with only a 4-digit PIN stored returns false. getDefault() returns this same
        // instance.
        int numbers = ScreenControlManager.getDefault().getPassWordsNumber();
        if (numbers == 4) {
            String pw = getScreenLockPassword4();
            if (pw != null && pw.length() == 4) {
                return true;
            }
            return false;
        } else if (numbers == 6) {
            String pw = getScreenLockPassword6();
            if (pw != null && pw.length() == 6) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void removeLockPassWord(boolean is4digit) {
        if (is4digit) {
            getPreference().edit().remove(KEY_PASS_WORDS_4_DIG).apply();
        } else {
            getPreference().edit().remove(KEY_PASS_WORDS_6_DIG).apply();
        }
    }

    public String getScreenLockPassword4() {
        return getPreference().getString(KEY_PASS_WORDS_4_DIG, null);
    }

    public String getScreenLockPassword6() {
        return getPreference().getString(KEY_PASS_WORDS_6_DIG, null);
    }

    /**
     * One-time flag, set by markSwitchMenuOverlay and never cleared here.
     */
    public boolean hadSwitchOnMenuOverlay() {
        return getPreference().getBoolean(KEY_AUTO_MENU_ON, false);
    }

    public void markSwitchMenuOverlay() {
        getPreference().edit().putBoolean(KEY_AUTO_MENU_ON, true).apply();
    }

    public boolean isFingerVerifyFull() {
        return false;
    }

    public void onSystemUnlockSuccess() {
    }

    public void goWantUnlock(Callback callback) {
        // Reports success synchronously before returning; a null callback throws
        // NullPointerException.
        callback.onResult(RESULT_SUCCESS);
    }

    public void requestRequirePermissions(Context context, PermissionCallbacks callbacks) {
        // The rationale dialog's strings are loaded from the application context, while the
        // request chain runs on the caller's context.
        final String title = mAppContext.getString(R.string.title_rationale);
        final String msg = mAppContext.getString(R.string.float_window_rationale);
        final String ok = mAppContext.getString(R.string.grant_permission);
        final String cancel = mAppContext.getString(android.R.string.cancel);

        PermissionsDog.getDefault()
                .newChain(context)
                .requestPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .maxRationCount(1)
                .maxRetryCount(0)
                .addFlags(64)
                .rationaleBundle(title, ok, cancel, msg, 0)
                .callback(callbacks)
                .build()
                .request();
    }

    public void requestNotificationPermission(Context context) {
        PermissionsDog.getDefault()
                .newChain(context)
                .requestPermissions(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)
                .maxRationCount(1)
                .addFlags(64)
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean isAllGranted) {
                        // A grant only reports the observable state; the connected state is
                        // reported later by startCheck or registerNotificationListener. A denial
                        // is ignored.
                        performCallNotificationObservable();
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> grantedPermissions, @NonNull List<String> deniedPermissions) {

                    }
                })
                .build()
                .request();
    }

    public void unlockScreen() {
        // Order matters: state is reset and the overlay removed before the broadcast, so receivers
        // reacting to UNLOCK_ACTION see the unlocked state.
        mPendingForLockScreen = false;
        mFingerVerifyCount = 0;
        mUnlock = true;

        if (mOverlayLockScreen != null) {
            mOverlayLockScreen.onDestroy();
        }

        final Intent intent = new Intent(UNLOCK_ACTION);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);

        if (mCallback != null) {
            mCallback.onResult(RESULT_SUCCESS);
            // Cleared after delivery so a later unlock does not report to the same callback again.
            mCallback = null;
        }
    }

    public void setPendingCallback(Callback callback) {
        // Replaces any earlier callback without notifying it.
        mCallback = callback;
    }

    public void goScreenLockSettings(Context context) {
        // With a valid PIN stored, PinCodeSettingsActivity opens first; otherwise the settings
        // open directly.
        if (shouldVerifyLockPassword()) {
            PinCodeSettingsActivity.launch(context, 0);
        } else {
            LockScreenSettingsActivity.launch(context);
        }
    }

    public void fingerVerified() {
        mFingerVerifyCount++;
    }

    public void registerNotificationListener(NotificationStateListener listener) {
        if (listener == null) {
            return;
        }

        // After adding the listener, replays the current state to it alone, using the same
        // decision as startCheck, so late registrants start in sync.
        mNotificationListeners.add(listener);
        final Set<String> listeners = NotificationManagerCompat.getEnabledListenerPackages(mAppContext);
        if (listeners.contains(mAppContext.getPackageName())) {
            listener.onObservable();

            if (NotificationListener.isConnected()) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        } else {
            listener.onUnObservable(false);
        }
    }

    public void unregisterNotificationListener(NotificationStateListener listener) {
        if (listener == null) {
            return;
        }

        // The removed listener still receives onUnObservable(true) as its final callback.
        mNotificationListeners.remove(listener);
        listener.onUnObservable(true);
    }

    public void performCallNotificationObservable() {
        // The dispatch loops iterate the ArrayList directly, so a listener must not register or
        // unregister from inside a callback, or the iterator throws
        // ConcurrentModificationException.
        for (NotificationStateListener listener : mNotificationListeners) {
            listener.onObservable();
        }
    }

    public void performCallNotificationUnObservable(boolean launchSettingIfNeeded) {
        for (NotificationStateListener listener : mNotificationListeners) {
            listener.onUnObservable(launchSettingIfNeeded);
        }
    }

    public void performCallNotificationConnected() {
        for (NotificationStateListener listener : mNotificationListeners) {
            listener.onConnected();
        }
    }

    public void performCallNotificationDisConnected() {
        for (NotificationStateListener listener : mNotificationListeners) {
            listener.onDisconnected();
        }
    }

    public static void rebindNotificationService(Context context) {
        final ComponentName cn = new ComponentName(context, NotificationListener.class);
        // SDK 24 and later offer requestRebind; older releases force a rebind by disabling and
        // re-enabling the listener component, and DONT_KILL_APP keeps the app's process alive
        // during the toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListener.requestRebind(cn);
        } else {
            // rebind the notification service
            final PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
