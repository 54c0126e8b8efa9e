/*
 * Runs the control center as two overlay windows: a thin handle pinned to the left, bottom or
 * right edge (position 0, 1 or 2 from ScreenControlManager), and a full-screen panel holding the
 * menu views. Dragging the handle past the touch slop adds the panel window and slides the menu in
 * while its background fades in. On release the panel either animates fully open, after which the
 * menus are notified and the handle is removed, or animates back and the handle stays. The back
 * key and taps on empty space run the same closing animation, and the attached flags,
 * mCollapsedPosition and the two animators decide which windows exist.
 */
package com.beldezo.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;
import com.beldezo.control.menu.BlueToothMenu;
import com.beldezo.control.menu.CalculatorMenu;
import com.beldezo.control.menu.CameraMenu;
import com.beldezo.control.menu.ClockMenu;
import com.beldezo.control.menu.FlashLightMenu;
import com.beldezo.control.menu.FlightModeMenu;
import com.beldezo.control.menu.GpsMenu;
import com.beldezo.control.menu.LightnessMenu;
import com.beldezo.control.menu.Menu;
import com.beldezo.control.menu.NoDisturbMenu;
import com.beldezo.control.menu.RotationMenu;
import com.beldezo.control.menu.ScreenTimeoutMenu;
import com.beldezo.control.menu.VoiceMenu;
import com.beldezo.control.menu.WifiMenu;
import com.beldezo.control.view.CenterCollapsedView;
import com.beldezo.control.view.FullScreenRelativeLayout;
import com.beldezo.control.view.RectProgress;
import com.beldezo.control.view.ToggleImage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description: Show each item of control menu
 */
public final class ControlCenterManager implements View.OnTouchListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	/**
	 * Menu controllers, each bound to a view inside the inflated panel; all are notified together
	 * when the panel finishes opening and when its window is removed.
	 */
	private final List<Menu> mCenterMenus;

	private final WindowManager mWindowManager;
	private final View mMenuView;
	private final ImageView mBackgroundView;

	private final FullScreenRelativeLayout mControlCenterView;
	private final CenterCollapsedView mCollapsedView;
	private final WindowManager.LayoutParams mCollapsedParam;

	private final WindowManager.LayoutParams mMenuLayoutParam;
	/**
	 * Track whether each window is added; every path flips them before its add or remove call, so
	 * listeners fired during that call see the new state.
	 */
	private boolean mCollapsedViewAttached;
	private boolean mMenuViewAttached;

	private final int mMinScrollDistance;
	/**
	 * Handle thickness and length in pixels; the long side runs along the edge, so left and right
	 * use the short size as width and bottom uses it as height.
	 */
	private final int mCollapsedLongSize;
	private final int mCollapsedShortSize;
	private final int mWidth;
	private final int mHeight;

	/**
	 * Opening animator, running from the release distance to full travel; this manager is its
	 * listener.
	 */
	private ValueAnimator mAnimator;
	/**
	 * Closing animator, running from a distance down to 0; mCancelAnimatorListener removes the
	 * panel window when it ends or is cancelled.
	 */
	private ValueAnimator mCancelAnimator;
	private final AnimatorListenerAdapter mCancelAnimatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			mCancelAnimator = null;
			removeMenuView();
			// Re-adds the handle only when no other path has already marked it attached;
			// showCollapsed sets that flag before it starts this animation.
			if (!mCollapsedViewAttached) {
				showCollapsed();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// Cancel and end share one cleanup, so an interrupted close still removes the panel
			// window.
			onAnimationEnd(animation);
		}
	};

	/**
	 * Edge the handle uses now, -1 until the first updateCollapsedParam so that call always
	 * applies a layout; all drag and animation math reads this, not the stored setting.
	 */
	private int mCollapsedPosition;
	/**
	 * Touch-down point in the handle's own frame; the handle does not move during a drag, so
	 * differences from it give the drag distance.
	 */
	private float mInitDownX;
	private float mInitDownY;
	private final int mTouchSlop;

	/**
	 * Set once a drag passes the touch slop; until then MOVE events are not consumed.
	 */
	private boolean mIsBeingDragged;

	@SuppressLint("ClickableViewAccessibility")
	ControlCenterManager(Context context) {
		mCollapsedPosition = -1;
		mCenterMenus = new ArrayList<>();
		mCollapsedViewAttached = false;
		mMenuViewAttached = false;

		mWindowManager = context.getSystemService(WindowManager.class);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		mControlCenterView = (FullScreenRelativeLayout) layoutInflater.inflate(R.layout.center_control_layout, null);
		mControlCenterView.setFocusableInTouchMode(true);
		// Back is always consumed, but it only animates the panel closed while the panel window is
		// attached.
		mControlCenterView.setBackKeyListener(() -> {
			if (mMenuViewAttached) {
				showCollapsed(true);
			}
			return true;
		});

		mCenterMenus.add(new FlightModeMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.flight_mode_button)));
		mCenterMenus.add(new GpsMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.mobile_data_button)));
		mCenterMenus.add(new WifiMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.wifi_button)));
		mCenterMenus.add(new BlueToothMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.bluetooth_button)));
		mCenterMenus.add(new RotationMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.rotationButton)));
		mCenterMenus.add(new NoDisturbMenu(context, (ToggleImage) mControlCenterView.findViewById(R.id.disturbButton)));
		mCenterMenus.add(new ScreenTimeoutMenu(context, mControlCenterView));
		mCenterMenus.add(new LightnessMenu(context, (RectProgress) mControlCenterView.findViewById(R.id.lightProgress)));
		mCenterMenus.add(new VoiceMenu(context, (RectProgress) mControlCenterView.findViewById(R.id.voiceProgress)));
		mCenterMenus.add(new FlashLightMenu(context, mControlCenterView.findViewById(R.id.flash_light_button)));
		mCenterMenus.add(new ClockMenu(context, mControlCenterView.findViewById(R.id.clockButton)));
		mCenterMenus.add(new CalculatorMenu(context, mControlCenterView.findViewById(R.id.calendarButton)));
		mCenterMenus.add(new CameraMenu(context, mControlCenterView.findViewById(R.id.cameraButton)));

		// Views of menu.
		mMenuView = mControlCenterView.findViewById(R.id.menuView);
		mBackgroundView = mControlCenterView.findViewById(R.id.menuBackground);
		// View of collapsed menu.
		mCollapsedView = new CenterCollapsedView(context);

		// Empty panel area closes the panel with the animation on finger up, and it consumes every
		// event it receives.
		mControlCenterView.findViewById(R.id.spaceClick).setOnTouchListener((v, event) -> {
			// Behave as Background View
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showCollapsed(true);
				Analytics.on("control_center_click").of("to", "blank").asCommon();
			}
			return true;
		});

		mCollapsedView.setOnTouchListener(this);

		// Preset background to fully transparent
		mBackgroundView.setAlpha(0f);

		Resources resources = context.getResources();
		mMinScrollDistance = resources.getDimensionPixelSize(R.dimen.menu_min_scroll_size);
		mCollapsedLongSize = resources.getDimensionPixelSize(R.dimen.menu_collapsed_size);
		mCollapsedShortSize = resources.getDimensionPixelSize(R.dimen.menu_collapsed_width);
		mCollapsedView.setExtraSpace(resources.getDimensionPixelSize(R.dimen.menu_extra_size));

		DisplayMetrics metrics = resources.getDisplayMetrics();
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		mMenuLayoutParam = new WindowManager.LayoutParams();
		mMenuLayoutParam.packageName = context.getPackageName();
		mMenuLayoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
		mMenuLayoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Full-screen overlay laid out over the system bars; at MATCH_PARENT size only the menu's
		// translation moves it.
		mMenuLayoutParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; older releases use
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mMenuLayoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mMenuLayoutParam.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		mMenuLayoutParam.format = PixelFormat.RGBA_8888;
		mMenuLayoutParam.gravity = Gravity.BOTTOM;

		mCollapsedParam = new WindowManager.LayoutParams();
		mCollapsedParam.packageName = context.getPackageName();
		// The handle window takes no focus and is not touch-modal, so touches outside its small
		// area and key events go to what lies underneath.
		mCollapsedParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mCollapsedParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mCollapsedParam.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		mCollapsedParam.format = PixelFormat.RGBA_8888;
	}

	private void onShownFully() {
		for (Menu centerMenu : mCenterMenus) {
			centerMenu.onAttachToWindow();
		}
	}

	/**
	 * Runs on every immediate removal of the panel, including dismiss when the panel was not
	 * attached.
	 */
	private void onDismiss() {
		for (Menu centerMenu : mCenterMenus) {
			centerMenu.onDetachToWindow();
		}
	}

	/**
	 * Re-reads the configured edge and relayouts the handle only while it is attached; a detached
	 * handle picks the edge up on its next showCollapsed.
	 */
	public void updateCollapsedPosition() {
		if (mCollapsedViewAttached) {
			updateCollapsedParam(ScreenControlManager.getDefault().getControlMenuPosition());
			mWindowManager.updateViewLayout(mCollapsedView, mCollapsedParam);
		}
	}

	/**
	 * Returns to the idle state without animation: the panel window is removed at once and the
	 * handle is added if missing.
	 */
	public void show() {
		if (mMenuViewAttached) {
			removeMenuView();
		}
		if (!mCollapsedViewAttached) {
			showCollapsed();
		}
	}

	/**
	 * Shows full screen menu based on given {@code position}.
	 *
	 * @param position The positon of the menu should show.
	 */
	private void showMenu(int position) {
		// Puts the menu fully off-screen on the handle's side before it shows: left of the screen
		// for 0, below by its own height for 1, right of the screen for 2; other values keep the
		// current translation.
		switch (position) {
			case 0: {
				mMenuView.setTranslationX(-mWidth);
				mMenuView.setTranslationY(0);
				break;
			}
			case 1: {
				mMenuView.setTranslationX(0);
				mMenuView.setTranslationY(mMenuView.getHeight());
				break;
			}
			case 2: {
				mMenuView.setTranslationX(mWidth);
				mMenuView.setTranslationY(0);
				break;
			}
		}
		if (!mMenuViewAttached) {
			// Ending a pending close runs its listener, which removes the panel window; doing this
			// before the add keeps that listener from removing the window just added.
			forceFinishCancelAnimation();
			mMenuViewAttached = true;
			mWindowManager.addView(mControlCenterView, mMenuLayoutParam);
		}
		if (mMenuView.getVisibility() != View.VISIBLE) {
			mMenuView.setVisibility(View.VISIBLE);
		}

		Analytics.on("control_center_open").at().asCommon();
	}

	/**
	 * Moves full screen menu based on given {@code position}.
	 *
	 * @param position The positon of the menu should move.
	 */
	private void moveMenu(int position, float distance) {
		// Maps a drag distance, clamped to 0..full travel, to menu translation and background
		// alpha. Example on a 1080 px wide screen at position 0: distance 300 gives translationX
		// 300 - 1080 = -780 and alpha 300 / 1080 ≈ 0.28; distance 1500 clamps to 1080, giving
		// translation 0 and alpha 1.
		switch (position) {
			case 0: {
				final float transX = Math.max(0, Math.min(mWidth, distance));
				mMenuView.setTranslationX(transX - mWidth);
				mMenuView.setTranslationY(0);
				float alpha = transX / mWidth;
				mBackgroundView.setAlpha(alpha);
				break;
			}
			case 1: {
				final float height = mMenuView.getHeight();
				final float transY = Math.max(0, Math.min(height, distance));
				mMenuView.setTranslationX(0);
				mMenuView.setTranslationY(height - transY);
				mBackgroundView.setAlpha(transY / height);
				break;
			}
			case 2: {
				final float transX = Math.max(0, Math.min(mWidth, distance));
				mMenuView.setTranslationX(mWidth - transX);
				mMenuView.setTranslationY(0);
				float alpha = transX / mWidth;
				mBackgroundView.setAlpha(alpha);
				break;
			}
		}
	}

	/**
	 * Collapsed menu view if needed.
	 */
	public void collapsedViewIfNeeded() {
		// Closes without animation and only while the panel is attached; otherwise nothing
		// changes.
		if (mMenuViewAttached) {
			showCollapsed();
		}
	}

	public void showCollapsed() {
		showCollapsed(false);
	}

	/**
	 * With clickSpace true and the panel attached, the panel slides closed over 250 ms and its
	 * window goes when the animation ends; otherwise it is removed at once. Either way the handle
	 * is added or relayouted now.
	 */
	public void showCollapsed(boolean clickSpace) {
		final boolean attachedBefore = mCollapsedViewAttached;
		final boolean menuAttachedBefore = mMenuViewAttached;
		// Marked attached before the panel removal, so the close listener's check sees the handle
		// as present and does not add it a second time.
		mCollapsedViewAttached = true;
		if (menuAttachedBefore) {
			removeMenuView(clickSpace);
		}
		updateCollapsedParam(ScreenControlManager.getDefault().getControlMenuPosition());
		if (attachedBefore) {
			mWindowManager.updateViewLayout(mCollapsedView, mCollapsedParam);
		} else {
			mWindowManager.addView(mCollapsedView, mCollapsedParam);
		}
	}

	/**
	 * Removes both windows immediately; menus get onDetachToWindow even if the panel was not
	 * showing.
	 */
	public void dismiss() {
		removeMenuView();
		removeCollapsedView();
	}

	/**
	 * Updates the LayoutPrams affected by position.
	 *
	 * @param position value is {@code 0} if locates at left side, {@code 1} if bottom and {@code 2} if right.
	 */
	private void updateCollapsedParam(int position) {
		// Returns early when the edge is unchanged; a value other than 0, 1 or 2 is stored but
		// changes no size or gravity.
		if (position == mCollapsedPosition) {
			return;
		}
		mCollapsedPosition = position;
		switch (mCollapsedPosition) {
			case 0: {
				mCollapsedParam.width = mCollapsedShortSize;
				mCollapsedParam.height = mCollapsedLongSize;
				mCollapsedParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				mCollapsedView.setGravity(Gravity.LEFT);
				break;
			}
			case 1: {
				mCollapsedParam.width = mCollapsedLongSize;
				mCollapsedParam.height = mCollapsedShortSize;
				mCollapsedParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				mCollapsedView.setGravity(Gravity.BOTTOM);
				break;
			}
			case 2: {
				mCollapsedParam.width = mCollapsedShortSize;
				mCollapsedParam.height = mCollapsedLongSize;
				mCollapsedParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				mCollapsedView.setGravity(Gravity.RIGHT);
				break;
			}
		}
	}

	private void removeMenuView() {
		removeMenuView(false);
	}

	/**
	 * Animated removal needs both clickSpace and an attached panel; the window is then removed
	 * later by mCancelAnimatorListener through the immediate branch.
	 */
	private void removeMenuView(boolean clickSpace) {
		final boolean before = mMenuViewAttached;
		mMenuViewAttached = false;
		if (clickSpace && before) {
			forceFinishCancelAnimation();
			float distance = calcMaxDistance(mCollapsedPosition);
			// An unknown edge has no travel to animate; the flag is already false, so the
			// recursive call takes the immediate branch.
			if (distance < 0) {
				removeMenuView(false);
				return;
			}
			// Starts at full travel because the panel is fully open when back or empty space is
			// used.
			mCancelAnimator = ValueAnimator.ofFloat(distance, 0);
			mCancelAnimator.setDuration(250);
			mCancelAnimator.addUpdateListener(this);
			mCancelAnimator.addListener(mCancelAnimatorListener);
			mCancelAnimator.start();
		} else {
			onDismiss();
			// The parent check skips a window that is not added, and any WindowManager failure is
			// swallowed so the flag set above still stands.
			try {
				if (mControlCenterView.getParent() != null) {
					mWindowManager.removeViewImmediate(mControlCenterView);
				}
			} catch (Throwable ignored) {

			}
		}
	}

	/**
	 * end() jumps the close to its final value and still fires its listeners, so the panel window
	 * is removed before the listeners are detached.
	 */
	private void forceFinishCancelAnimation() {
		if (mCancelAnimator != null) {
			final ValueAnimator animator = mCancelAnimator;
			animator.end();
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
			mCancelAnimator = null;
		}
	}

	private void removeCollapsedView() {
		mCollapsedViewAttached = false;
		try {
			if (mCollapsedView.getParent() != null) {
				mWindowManager.removeViewImmediate(mCollapsedView);
			}
		} catch (Throwable ignored) {

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored while a close runs, so the panel cannot be grabbed mid-close.
		if (mCancelAnimator == null || !mCancelAnimator.isRunning()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mInitDownX = event.getX();
					mInitDownY = event.getY();
					mIsBeingDragged = false;
					// A running open animation jumps to its end, which completes the open and
					// removes the handle.
					if (mAnimator != null) {
						mAnimator.end();
					}
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					final float x = event.getX();
					final float y = event.getY();
					// The first MOVE past the slop starts the drag, adds and positions the panel,
					// and gives haptic feedback; later MOVEs only update the position.
					if (!mIsBeingDragged) {
						mIsBeingDragged = isBeingDragged(x, y);
						if (mIsBeingDragged) {
							mCollapsedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						}
					} else {
						updateMenuLocation(x, y);
					}
					return mIsBeingDragged;
				}
				case MotionEvent.ACTION_UP: {
					// A tap without a drag returns false, leaving the event unconsumed.
					if (mIsBeingDragged) {
						finishDragged(event.getX(), event.getY());
						mIsBeingDragged = false;
						return true;
					}
					return false;
				}
				case MotionEvent.ACTION_CANCEL: {
					// A cancelled gesture slides the panel back from the last reported distance.
					mIsBeingDragged = false;
					cancelDragged(event.getX(), event.getY());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Animates from the current drag distance back to 0 over 250 ms, after which
	 * mCancelAnimatorListener removes the panel window and restores the handle if needed. Without
	 * a known edge it falls back to showCollapsed(true).
	 */
	private void cancelDragged(float evX, float evY) {
		final int position = mCollapsedPosition;
		if (position < 0) {
			showCollapsed(true);
			return;
		}
		final float distance = calcMoveDistance(position, evX, evY);
		// The earlier close is cancelled first; its end listener is kept, so it still runs and
		// removes the panel window.
		if (mCancelAnimator != null) {
			mCancelAnimator.cancel();
			mCancelAnimator.removeAllUpdateListeners();
		}
		mCancelAnimator = ValueAnimator.ofFloat(distance, 0);
		mCancelAnimator.addUpdateListener(this);
		mCancelAnimator.setDuration(250);
		mCancelAnimator.addListener(mCancelAnimatorListener);
		mCancelAnimator.start();
	}

	/**
	 * Opens fully only if the release distance exceeds mMinScrollDistance, otherwise slides back.
	 * Example with a 100 px minimum at the bottom edge: down at y 40 and release at y -160 gives
	 * 200, so a 400 ms open runs from 200 to the menu height.
	 */
	private void finishDragged(float evX, float evY) {
		final int position = mCollapsedPosition;
		if (position < 0) {
			removeMenuView();
			return;
		}
		final float distance = calcMoveDistance(position, evX, evY);
		if (distance > mMinScrollDistance) {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator.removeAllUpdateListeners();
			}
			mAnimator = ValueAnimator.ofFloat(distance, calcMaxDistance(position));
			mAnimator.addUpdateListener(this);
			mAnimator.addListener(this);
			mAnimator.setDuration(400);
			mAnimator.start();
		} else {
			cancelDragged(evX, evY);
		}
	}

	private void updateMenuLocation(float evX, float evY) {
		final int position = mCollapsedPosition;
		if (position < 0) {
			return;
		}
		final float distance = calcMoveDistance(position, evX, evY);
		moveMenu(position, distance);
	}

	/**
	 * Gets the max distance that menu can bear.
	 *
	 * @param position value is {@code 0} if locates at left side, {@code 1} if bottom and {@code 2} if right.
	 * @return Max distance that menu can bear.
	 */
	private float calcMaxDistance(int position) {
		// Full travel per edge: screen width for the sides, the menu's measured height for the
		// bottom, and -1 for any other value.
		switch (position) {
			case 0: {
				return mWidth;
			}
			case 1: {
				return mMenuView.getHeight();
			}
			case 2: {
				return mWidth;
			}
		}
		return -1;
	}

	/**
	 * Gets the distance that menu should move between two touch point.
	 *
	 * @param position value is {@code 0} if locates at left side, {@code 1} if bottom and {@code 2} if right.
	 * @return Distance that menu has to be moved.
	 */
	private float calcMoveDistance(int position, float evX, float evY) {
		// Positive when the finger moves from the handle's edge into the screen: right for 0, up
		// for 1, left for 2; -1 for other edges.
		float distance = -1f;
		switch (position) {
			case 0: {
				distance = evX - mInitDownX;
				break;
			}
			case 1: {
				distance = mInitDownY - evY;
				break;
			}
			case 2: {
				distance = mInitDownX - evX;
				break;
			}
		}
		return distance;
	}

	/**
	 * Calculate distance and check it between touch points.
	 */
	private boolean isBeingDragged(float evX, float evY) {
		// Uses the same sign rules as calcMoveDistance, and crossing the slop is what adds the
		// panel window. Example with a 24 px slop on the left edge: down at x 5 and move to x 30
		// gives 25, so the drag starts.
		final int position = mCollapsedPosition;
		if (position < 0) {
			return false;
		}
		final float distance;
		switch (position) {
			case 0: {
				distance = evX - mInitDownX;
				break;
			}
			case 1: {
				distance = mInitDownY - evY;
				break;
			}
			case 2: {
				distance = mInitDownX - evX;
				break;
			}
			default:
				return false;
		}
		if (distance > mTouchSlop) {
			showMenu(position);
			moveMenu(position, distance);
			return true;
		}
		return false;
	}

	/**
	 * Returns the full-screen panel layout, not the handle.
	 */
	public View getView() {
		return mControlCenterView;
	}

	//#AnimatorUpdateListener
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Shared by the open and close animators, which drive the same translation and alpha as a
		// finger drag.
		float distance = (float) animation.getAnimatedValue();
		moveMenu(mCollapsedPosition, distance);
	}

	//#AnimatorListener
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Runs only for the open animator, because the close animator has its own listener.
		onShownFully();
		mAnimator = null;
		removeCollapsedView();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// An interrupted open still removes the handle but does not notify the menus.
		mAnimator = null;
		removeCollapsedView();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
	//#AnimatorListener
}
