/*
 * Lock-screen panel that lists the current notifications and lets the user swipe it upward to
 * start unlocking. A ViewDragHelper on the root layout drags this view up and fades it as it
 * moves. A release that goes far enough or fast enough calls showUnLockView, which unlocks
 * directly, opens the PIN screen, or starts fingerprint authentication. Notification listener
 * callbacks keep the adapter's list in sync by key. Tapping an item either sends its PendingIntent
 * at once or holds it in a pending callback until unlock. While mCancelSignal is non-null and not
 * canceled, fingerprint authentication is running, and that blocks dragging and any second start.
 */
package com.beldezo.control.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.service.notification.StatusBarNotification;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.OnItemClickListener;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.notification.NotificationListener;
import com.best.ilauncher.R;
import com.zentelin.adapt.Injector;
import com.zentelin.bubble.Bubble;
import com.zentelin.snackbar.Prompt;
import com.zentelin.snackbar.TSnackbar;
import com.beldezo.control.OverlayLockScreen;
import com.beldezo.control.RemoteMessages;
import com.beldezo.control.ScreenControlManager;
import com.beldezo.control.UserLockScreen;
import com.beldezo.control.fingerprint.BiometricPromptManager;
import com.beldezo.control.fingerprint.FingerprintCallback;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 解锁屏幕的View
 */
public class ScreenLockView extends ConstraintLayout
        implements NotificationListener.NotificationsChangedListener, OnItemClickListener, FingerprintCallback {


    /** ViewDragHelper */
    private final ViewDragHelper mDragHelper;
    /** 接纳消息通知的父视图 */
    private final ViewGroup mRootLayout;
    /** 指纹管理器 */
    private final BiometricPromptManager mBiometricPromptManager;
    /** 手指滑动的垂直位置 */
    private float mInitDownY;
    /** 是否执行拖动 */
    private boolean mIsDragging = false;
    /** 滑动后自动解锁的最小距离 */
    private final int mMinFullShowDistance;
    /**  当前Activity主窗口视图 */
    private final UserLockScreen mUserLockScreen;
    /** 滑动底部通知列表支持的最大视图*/
    private final int mMaxFullShowDistance;
    /** 触摸滑动为触发拖动的阈值 */
    private final float mTouchSlop;
    /** 最小速度，用于判断是否为投掷事件 */
    private final float mMinVelocity;
    /** 提示指纹按钮 */
    private final TextView mFingerTipsView;

    /** 输入密码按钮 */
    private final View mEnterPasscode;

    /** 消息列表*/
    private RecyclerView mNotificationListView;

    /** 指纹背后的光环 */
    private final ImageView mFingerDisplayView;

    /** 指纹ring的动画 */
    private FingerAnimation mFingerDisplayAnimator;

    /** CancellationSignal */
    private CancellationSignal mCancelSignal;

    /** 消息列表适配器 */
    private final RecyclerAdapter<RemoteMessages> mAdapter;


    /**
     * The drag helper is built on the lock screen's root layout rather than on this view, so this
     * view is one of its draggable children and is moved by changing its top offset.
     */
    public ScreenLockView(@NonNull UserLockScreen pendingView) {
        super(pendingView.getContext());

        Context context = pendingView.getContext();

        this.mUserLockScreen = pendingView;
        this.mRootLayout = pendingView.getRootLayout();

        // Inflation must come before any findViewById below, because every child view comes from
        // this layout.
        inflate(context, R.layout.screen_lock_view, this);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // This is the platform's scaled maximum fling velocity, not a minimum. onViewReleased
        // compares against it, so only a very fast upward release unlocks before the minimum
        // distance is reached.
        mMinVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mBiometricPromptManager = BiometricPromptManager.from(context);


        // 底部拖动用于显示密码输入页面
        mDragHelper = ViewDragHelper.create(mRootLayout, 1.0f, new ViewDragHelper.Callback() {
            // Capture is refused while a fingerprint attempt is active, that is while
            // mCancelSignal is set and not canceled, so the panel cannot be dragged during a scan.
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // 限制只有当前页面可以被拖动
                return ScreenLockView.this == child &&
                        (mCancelSignal == null || mCancelSignal.isCanceled());
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Keeps top between -mMaxFullShowDistance and 0, so the view only moves upward.
                // For example, with a maximum of 600px, a top of -800 becomes -600 and a top of 50
                // becomes 0.
                return Math.min(0, Math.max(-mMaxFullShowDistance, top));
            }


            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Alpha falls linearly with distance and is floored at 0. With a minimum distance
                // of 300px, a top of -150 gives alpha 0.5, and -300 or beyond gives 0.
                float value = Math.max(0, 1 - ((float) Math.abs(top)) / mMinFullShowDistance);
                setAlpha(value);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // The view always slides back to top 0, whether or not unlocking starts; only the
                // alpha and the unlock call depend on the release.
                mDragHelper.settleCapturedViewAt(getLeft(), 0);
                invalidate();
                // Unlocking starts if the drag reached the minimum distance, or if the upward
                // velocity (negative yvel) is faster than mMinVelocity; otherwise the panel is
                // restored to full opacity.
                if (Math.abs(releasedChild.getTop()) < mMinFullShowDistance
                        && !(yvel < -mMinVelocity)) {
                    setAlpha(1.0f);
                    mRootLayout.requestLayout();
                } else {
                    // 已经完全显示了，自动弹出指纹解锁或者密码解锁
                    showUnLockView();
                    // Starting unlock by swiping discards any callback that an earlier
                    // notification tap stored, so that tap's intent is not sent after this unlock.
                    ScreenControlManager.getDefault().setPendingCallback(null);
                }
            }
        });

        Resources resources = context.getResources();
        // These distances are assigned after the drag callback is created, but the callback reads
        // them only during a drag, after the constructor has finished.
        mMinFullShowDistance = resources.getDimensionPixelSize(R.dimen.lock_min_size);
        mMaxFullShowDistance = resources.getDimensionPixelSize(R.dimen.lock_max_size);

        mFingerTipsView = findViewById(R.id.fingerTips);
        mEnterPasscode = findViewById(R.id.enter_passcode);
        ImageView fingerPrintBackView = findViewById(R.id.fingerPrintBack);

        mFingerDisplayView = findViewById(R.id.fingerDisplay);
        mNotificationListView = findViewById(R.id.notifications);
        mFingerDisplayAnimator = new FingerAnimation(fingerPrintBackView, 1.0f, 0.1f);
        mFingerDisplayAnimator.setDuration(600);
        mFingerDisplayAnimator.setRepeatCount(Animation.INFINITE);
        mFingerDisplayAnimator.setRepeatMode(Animation.REVERSE);

        // The passcode button shows the PIN screen first and then stops any running fingerprint
        // attempt.
        mEnterPasscode.setOnClickListener(v -> {
            showUnLockView(true);
            cancelAuthenticateIfNeeded();
        });

        mNotificationListView.setLayoutManager(new LinearLayoutManager(context));
        // One time formatter is shared by all rows, so each row shows only the time of day from
        // the notification's post time.
        final DateFormat dateInstance = DateFormat.getTimeInstance();
        final String clickView = context.getString(R.string.click_to_view);
        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.item_remote_lock_view)
                .injector(new Injector<RemoteMessages>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<RemoteMessages> adapter, RemoteMessages item,
                                                 @NonNull ViewTypeHolder holder, List<Object> list) {
                        ViewFinder finder = holder.getFinder();

                        String title = item.getTitle();
                        // A title that is null or the literal string "null" is replaced by the
                        // click-to-view label.
                        if (title == null || title.equals("null")) {
                            title = clickView;
                        }

                        String tickText = item.getTickText();
                        if (tickText == null || tickText.equals("null")) {
                            tickText = "";
                        }
                        // A null body is skipped. With no ticker either, the click-to-view label
                        // is shown instead.
                        String text = item.getText();
                        // The body is appended to the ticker text. Ticker "A" and body "B" give
                        // "AB"; no ticker and no body give the click-to-view label.
                        if (text != null) {
                            tickText += text;
                        } else if (tickText.isEmpty()) {
                            tickText = clickView;
                        }
                        // Catches a body that is itself the string "null" with no ticker: "" +
                        // "null" is "null", which becomes the click-to-view label.
                        if (tickText.equals("null")) {
                            tickText = clickView;
                        }

                        finder.label(com.facebook.R.id.title, title);
                        finder.label(com.monet.bidder.R.id.content, tickText);
                        finder.label(R.id.date, dateInstance.format(item.getDate()));
                        // The app-name field shows whatever notification2Message stored, which is
                        // the app label when the lookup succeeded and the raw package name
                        // otherwise.
                        finder.label(R.id.appName, item.getPackageName());

                        ImageView icon = finder.find(com.facebook.R.id.icon);
                        icon.setImageIcon(item.getSmallIcon());
                    }
                })
                .adapt();


        mAdapter.setItemClickListener(this);
        mNotificationListView.setAdapter(mAdapter);


        Drawable drawable = getResources().getDrawable(R.drawable.divider_notification_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        // If the drawable is missing, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mNotificationListView.addItemDecoration(dividerItemDecoration);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the start Y is recorded and the event is fed to the drag helper, so it
        // knows the initial touch. Returning false lets children such as the list still receive
        // the gesture.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitDownY = ev.getY();
            mDragHelper.processTouchEvent(ev);
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once a drag has started, every move is stolen from the children and sent to the
            // helper.
            if (mIsDragging) {
                // 拦截任何滑动事件
                mDragHelper.processTouchEvent(ev);
                return true;
            }
            // 判断是是否已经可以进行隐藏
            float y = ev.getY();
            // Only an upward move larger than the touch slop can start a drag. If the list can
            // still scroll further down, the gesture is left to the list, so it scrolls before the
            // panel moves.
            if (mInitDownY - y > mTouchSlop) {
                if (mNotificationListView.canScrollVertically(10)) {
                    return false;
                }
                mIsDragging = true;
                mDragHelper.shouldInterceptTouchEvent(ev);
                return true;
            }
        } else {
            // Up, cancel and any other action end the drag flag, so the next gesture starts fresh.
            mIsDragging = false;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP) {
            mIsDragging = false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true for every event keeps the whole gesture here, so the helper sees all
        // moves and the final release.
        return true;
    }

    /** 是否需要校验密码 */
    private boolean shouldUnlock() {
        return ScreenControlManager.getDefault().shouldVerifyLockPassword();
    }

    private void showUnLockView() {
        showUnLockView(false);
    }

    /**
     * There are three outcomes: no verification needed means unlock at once; forced or without
     * biometric support means the PIN screen; otherwise the passcode button is shown and
     * fingerprint authentication starts.
     */
    private void showUnLockView(boolean forcePassword) {
        ScreenControlManager manager = ScreenControlManager.getDefault();
        if (shouldUnlock()) {
            if (forcePassword || !mBiometricPromptManager.isBiometricPromptSupport()) {
                mUserLockScreen.showPinCodeScreen();
                // Aborting the helper stops the settle animation that onViewReleased began, since
                // the PIN screen now takes over.
                mDragHelper.abort();
            } else {
                mEnterPasscode.setVisibility(View.VISIBLE);
                mFingerTipsView.setVisibility(View.INVISIBLE);
                setAlpha(1.0f);
                startAuthenticate();
            }
        } else {
            // 无需校验密码，直接解锁
            manager.unlockScreen();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // The listener is registered before super, so notification updates start as soon as the
        // view enters a window.
        NotificationListener.setNotificationsChangedListener(this);
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the looping fingerprint ring animation and unregisters the listener, so no
        // callbacks arrive after detach.
        mFingerDisplayView.clearAnimation();
        mFingerDisplayAnimator.cancel();
        NotificationListener.removeNotificationsChangedListener();
        super.onDetachedFromWindow();
    }


    /**
     * 发布新的通知
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        List<RemoteMessages> collections = mAdapter.getCollections();
        RemoteMessages message = notification2Message(sbn, getContext().getPackageManager());
        if (message == null) {
            return;
        }
        String key = message.getKey();
        // 判断数据集是否包含对应key是否已经存在了
        for (int i = 0; i < collections.size(); i++) {
            if (Objects.equals(collections.get(i).getKey(), key)) {
                mAdapter.set(i, message);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }

        // 不存在则插入到顶部
        mAdapter.add(0, message);
        // New notifications go to the top, and the list scrolls there so the newest one is
        // visible.
        mNotificationListView.scrollToPosition(0);
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        List<RemoteMessages> collections = mAdapter.getCollections();
        String key = sbn.getKey();

        // 判断数据集是否包含对应的key
        for (RemoteMessages message : collections) {
            if (Objects.equals(message.getKey(), key)) {
                mAdapter.remove(message);
                return;
            }
        }
    }

    @Override
    public void onNotificationFullRefresh(List<StatusBarNotification> notifications) {
        List<RemoteMessages> collections = new ArrayList<>();
        PackageManager packageManager = getContext().getPackageManager();
        for (StatusBarNotification sbn : notifications) {
            // The whole list is rebuilt from scratch and replaces the adapter data, which drops
            // any entries not in the new set.
            collections.add(notification2Message(sbn, packageManager));
        }
        mAdapter.refreshData(collections);
    }

    private RemoteMessages notification2Message(StatusBarNotification sbn, PackageManager packageManager) {
        String packageName = sbn.getPackageName();
        // If the package lookup fails in any way, the raw package name is kept as the display
        // name.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            packageName = packageManager.getApplicationLabel(info).toString();
        } catch (Throwable ignored) {
        }

        long time = sbn.getPostTime();
        Notification notification = sbn.getNotification();
        Icon smallIcon = notification.getSmallIcon();
        CharSequence tickText = notification.tickerText;
        PendingIntent intent = notification.contentIntent;
        Bundle extras = notification.extras;
        RemoteMessages remoteMessages = new RemoteMessages();
        remoteMessages.setPackageName(packageName);
        remoteMessages.setKey(sbn.getKey());
        remoteMessages.setDate(new Date(time));
        remoteMessages.setIntent(intent);
        remoteMessages.setSmallIcon(smallIcon);
        // The ticker is stored as a String or as null; the binder turns null into an empty prefix.
        remoteMessages.setTickText(tickText == null ? null : tickText.toString());
        // Without extras, the title and text are never set, so the binder falls back to the
        // click-to-view label.
        if (extras != null) {
            String title = extras.getString(Notification.EXTRA_TITLE);
            String text = extras.getString(Notification.EXTRA_TEXT);
            remoteMessages.setTitle(title);
            remoteMessages.setText(text);
        }
        return remoteMessages;
    }

    @Override
    public void onItemClicked(RecyclerView.Adapter adapter,
                              RecyclerView.ViewHolder holder, int position) {
        RemoteMessages messages = mAdapter.getItem(position);
        PendingIntent intent = messages.getIntent();
        ScreenControlManager manager = ScreenControlManager.getDefault();

        // If the user is already verified, the screen is unlocked and the intent is sent right
        // away. Otherwise the intent is kept in a callback that sends it only when the result
        // passed back is 1, and unlocking is started.
        if (manager.isUserUnlock()) {
            manager.unlockScreen();
            performPendingIntent(intent);
        } else {
            ScreenControlManager.getDefault().setPendingCallback(result -> {
                if (result == 1) {
                    performPendingIntent(intent);
                }
            });
            showUnLockView();
        }
    }

    private void performPendingIntent(PendingIntent intent) {
        // A null intent is ignored. An intent that has already been canceled is cancelled here as
        // well, and nothing else happens.
        if (intent == null) return;
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            intent.cancel();
        }
    }

    /**
     * 刷新View
     */
    public void refresh() {
        // Puts the panel back in its idle state: fully opaque, fingerprint tip shown, passcode
        // button hidden, ring container hidden, and any running authentication stopped.
        setAlpha(1.0f);
        if (mFingerTipsView.getVisibility() != VISIBLE) {
            mFingerTipsView.setVisibility(VISIBLE);
        }
        mEnterPasscode.setVisibility(View.GONE);
        ((View) mFingerDisplayView.getParent()).setVisibility(View.INVISIBLE);
        cancelAuthenticateIfNeeded();
    }


    @Override
    public void onUnSupport() {
        // UNSUPPORTED
        mCancelSignal = null;
        // Fingerprint is unavailable, so the signal is cleared and the PIN screen is forced.
        showUnLockView(true);
    }

    @Override
    public void onError(CharSequence errString) {
        // ERROR
        failedFingerAuthenticate();
        TSnackbar snackbar = TSnackbar.make(mRootLayout, errString, -1, 0);
        snackbar.setPromptThemeBackground(Prompt.WARNING);
        snackbar.show();
    }

    @Override
    public void onSucceeded() {
        // SUCCEEDED
        mCancelSignal = null;
        ScreenControlManager.getDefault().unlockScreen();
    }

    @Override
    public void onFailed() {
        // FAILED
        failedFingerAuthenticate();
        TSnackbar snackbar = TSnackbar.make(mRootLayout, getContext().getString(R.string.verify_failed), -1, 0);
        snackbar.setPromptThemeBackground(Prompt.ERROR);
        snackbar.show();
    }

    @Override
    public void onHelp(CharSequence helpString) {
        // HELP
        TSnackbar snackbar = TSnackbar.make(mRootLayout, helpString, -1, 0);
        snackbar.setPromptThemeBackground(Prompt.WARNING);
        snackbar.show();
    }


    @Override
    public void onVerifyFull() {
        //  VERIFY FAILED FULL
        failedFingerAuthenticate();
        TSnackbar snackbar = TSnackbar.make(mRootLayout, getContext().getString(R.string.finger_verify_full), -1, 0);
        snackbar.setPromptThemeBackground(Prompt.WARNING);
        snackbar.show();

        // After the attempts run out, the unlock flow is entered again without forcing the PIN
        // screen, so which path it takes still depends on biometric support.
        showUnLockView();
    }


    @Override
    public void onCancel() {
        // CANCEL
        failedFingerAuthenticate();
    }


    private void failedFingerAuthenticate() {
        // The signal is nulled before refresh, so refresh's cancel step finds nothing to cancel;
        // the authentication has already ended by this point.
        mCancelSignal = null;
        refresh();
    }

    /**
     * 开始指纹解锁
     */
    private void startAuthenticate() {

        // Returns early while an attempt is active, so repeated swipes or taps don't start a
        // second authentication.
        if (mCancelSignal != null && !mCancelSignal.isCanceled()) return;
        ((View) mFingerDisplayView.getParent()).setVisibility(View.VISIBLE);
        // Resetting first restarts the ring animation from its beginning each time a new attempt
        // starts.
        mFingerDisplayAnimator.reset();
        mFingerDisplayView.startAnimation(mFingerDisplayAnimator);

        // 通知用户手指放到上方去扫描
        ViewGroup parent = (ViewGroup) getParent();
        // The hint bubble is shown only when the lock screen is an overlay.
        if (mUserLockScreen instanceof OverlayLockScreen) {
            Bubble.create(parent).build()
                    .setTitle(R.string.start_finger_print)
                    .setBackgroundColor(0xFFF0633D)
                    .show();
        }

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);


        // The returned signal marks authentication as active until a callback or
        // cancelAuthenticateIfNeeded clears it.
        mCancelSignal = mBiometricPromptManager.authenticate(this);
        ScreenControlManager.getDefault().fingerVerified();
    }


    private void cancelAuthenticateIfNeeded() {
        if (mCancelSignal != null) {
            // Cancelling and nulling together let both tryCaptureView and startAuthenticate treat
            // the view as idle again.
            mCancelSignal.cancel();
            mCancelSignal = null;
        }
    }


}
