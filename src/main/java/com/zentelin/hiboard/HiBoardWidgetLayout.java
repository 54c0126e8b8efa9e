/*
 * Full-screen overlay for editing the board's widgets, added to the launcher's window root by
 * show() with a bottom-to-top animation. Its scene root switches between the edit scene, which
 * wraps a HiBoardEditLayout, and an add scene inflated from a layout. mIsSceneEdit follows the
 * current scene and decides what Cancel, Complete, back and resume do. In the edit scene they
 * close the overlay, and Complete saves first. In the add scene they first pass the result or the
 * cancel to the HiBoardWidgetSheet, then return to the edit scene. While attached it is registered
 * with FrameStackStore.
 */
package com.zentelin.hiboard;

import android.content.Context;
import android.graphics.Rect;
import android.transition.Scene;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.best.ilauncher.R;
import com.zentelin.events.BackFrame;
import com.zentelin.events.FrameStackStore;

import java.util.List;

public class HiBoardWidgetLayout extends LinearLayout implements BackFrame, Insettable {
    private final HiBoardEditLayout mEditLayout;
    private final ViewGroup mSceneRoot;
    private final Scene mEditScene;
    private final TransitionSet mTransitionSet;
    /**
     * Starts false, so until the edit scene has been entered, back and resume treat the overlay as
     * in the add scene and move to the edit scene.
     */
    private boolean mIsSceneEdit = false;

    public static void show(Launcher launcher) {
        HiBoardWidgetLayout layout = new HiBoardWidgetLayout(launcher);
        Animation openAnimation = AnimationUtils.loadAnimation(launcher, R.anim.activity_open_from_bottom_to_top);
        launcher.getWindowRoot().addView(layout);
        // Insets are applied after addView, once the overlay is in the window root.
        layout.setInsets(launcher.getRootView().getInsets());
        layout.startAnimation(openAnimation);
    }

    public HiBoardWidgetLayout(Context context) {
        super(context);
        setBackgroundColor(0xFFF1F0F5);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        inflate(context, R.layout.activity_hi_board_layout, this);
        mSceneRoot = findViewById(R.id.sceneRoot);
        Scene addScene = Scene.getSceneForLayout(mSceneRoot, R.layout.hi_board_scene_add, context);
        mEditLayout = new HiBoardEditLayout(context, addScene);
        // The scene wraps this single HiBoardEditLayout instance, so its order, deletions and
        // added items survive trips to the add scene and back.
        mEditScene = new Scene(mSceneRoot, (View) mEditLayout);
        // The scene's enter and exit actions are what keep mIsSceneEdit up to date.
        mEditScene.setExitAction(() -> mIsSceneEdit = false);
        mEditScene.setEnterAction(() -> mIsSceneEdit = true);

        // Used when entering the edit scene: the list and the add button slide up from the bottom,
        // and the add-scene title and description have their own slide from the top.
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(600);
        slide.addTarget(R.id.cardView);
        slide.addTarget(R.id.actionAddTex);
        slide.setMode(Slide.MODE_IN);

        mTransitionSet = new TransitionSet();
        mTransitionSet.addTransition(slide);

        Slide addIn = new Slide(Gravity.TOP);
        addIn.setDuration(800);
        addIn.setMode(Slide.MODE_IN);
        addIn.addTarget(R.id.addWidgetTitle);
        addIn.addTarget(R.id.addWidgetDesc);
        mTransitionSet.addTransition(addIn);
        initComponents(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered as a back frame for as long as the overlay is attached.
        FrameStackStore.getDefault().attachFrame(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        FrameStackStore.getDefault().detachFrame(this);
        super.onDetachedFromWindow();
    }

    private void initComponents(Context context) {
        View actionComplete = findViewById(R.id.actionCompleteBtn);
        findViewById(R.id.actionCancel).setOnClickListener(v -> {
            if (mIsSceneEdit) {
                detach();
            } else {
                // The sheet can be missing, for example in the edit scene; the overlay still goes
                // back to the edit scene.
                HiBoardWidgetSheet sheetLayout = getSheetLayout();
                if (sheetLayout != null) {
                    sheetLayout.onCancel();
                }
                goEditTransition();
            }
        });
        actionComplete.setOnClickListener(v -> {
            if (mIsSceneEdit) {
                getEditLayout().onCompleted();
                detach();
            } else {
                HiBoardWidgetSheet sheetLayout = getSheetLayout();
                if (sheetLayout != null) {
                    List<HiBoardWidgetItem> newList = sheetLayout.onCompleted();
                    // An empty result means nothing was picked, so the edit list is left alone.
                    if (!newList.isEmpty()) {
                        getEditLayout().newItems(newList);
                    }
                }
                goEditTransition();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (!mIsSceneEdit) {
            goEditTransition();
            return true;
        } else {
            if (isAttach()) {
                detach();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onResume() {
        if (!mIsSceneEdit) {
            goEditTransition();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps touches from reaching views under the overlay in the window
        // root.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setInsets(Rect insets) {
        // Only the top and bottom insets are used; the overlay keeps its full width.
        setPadding(0, insets.top, 0, insets.bottom);
    }

    @Override
    public String getName() {
        return "launcher";
    }

    public boolean isAttach() {
        return getParent() != null;
    }

    public void detach() {
        detach(true);
    }

    /**
     * clearAnimation stops a running open animation. With anim true, removal waits for the close
     * animation to end, so isAttach stays true until then.
     */
    public void detach(boolean anim) {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            clearAnimation();
            if (anim) {
                Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_close_from_top_to_bottom);
                closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.removeView(HiBoardWidgetLayout.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(closeAnimation);
            } else {
                parent.removeView(this);
            }
        }
    }

    public HiBoardEditLayout getEditLayout() {
        return mEditLayout;
    }

    public HiBoardWidgetSheet getSheetLayout() {
        // Searches from the last child backward and returns the topmost HiBoardWidgetSheet, or
        // null when there is none.
        int childCount = mSceneRoot.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        int last = childCount - 1;
        for (; last >= 0; last--) {
            View itemView = mSceneRoot.getChildAt(last);
            if (itemView instanceof HiBoardWidgetSheet) {
                return (HiBoardWidgetSheet) itemView;
            }
        }
        return null;
    }

    private void goEditTransition() {
        TransitionManager.go(mEditScene, mTransitionSet);
    }

    @Override
    public void back() {
        detach(false);
    }
}
