/*
 * Subclasses supply only getIntent and getName. A tap sends an analytics event labelled with
 * getName before the unlock request, and the tile reports its conditions as always met.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.launcher3.analytics.Analytics;
import com.beldezo.control.ActivityHelper;
import com.beldezo.control.ScreenControlManager;

/**
 * A tile that opens an app: a tap asks for an unlock, then starts getIntent() and collapses the
 * panel.
 */
abstract class LaunchAppMenu extends BaseMenu implements View.OnClickListener, ScreenControlManager.Callback {

    protected final Context mContext;

    LaunchAppMenu(Context context, View button) {
        mContext = context;
        // The tile takes over the button's click listener, replacing any listener set earlier.
        button.setOnClickListener(this);
    }

    protected abstract Intent getIntent();

    protected abstract String getName();

    @Override
    public void onClick(View v) {
        Analytics.on("control_center_click").of("to", getName()).asCommon();
        ScreenControlManager.getDefault().goWantUnlock(this);
    }

    @Override
    public void onResult(int resultCode) {
        Intent intent = getIntent();
        // The getIntent overrides shown here build a fresh Intent on each call, so the flag is
        // added once to a new object; NEW_TASK lets the start work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityHelper.startActivitySafely(mContext, intent);
        ScreenControlManager.getDefault().showCollapsed();
    }

    @Override
    public boolean meetConditions() {
        return true;
    }

    @Override
    public void requireConditions(int code) {
    }
}
