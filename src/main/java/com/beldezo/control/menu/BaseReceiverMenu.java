/*
 * The subclass is itself the receiver. It is registered before initialized() reads the state, so a
 * change that lands just after the read still arrives as a broadcast.
 */
package com.beldezo.control.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Tile that follows a system broadcast while the panel is shown: on attach it registers itself
 * for getIntentFilter() and reads its state (initialized()), on detach it unregisters.
 */
public abstract class BaseReceiverMenu extends BroadcastReceiver implements Menu {
    protected final Context mContext;
    /**
     * Keeps registration paired: unregisterReceiver throws for a receiver that is not registered,
     * so a detach without an attach, or a second detach, must skip it.
     */
    private boolean mRegistered;

    public BaseReceiverMenu(Context context) {
        mContext = context;
    }

    protected abstract IntentFilter getIntentFilter();

    protected void initialized() {
    }

    @Override
    public void onAttachToWindow() {
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(this, getIntentFilter());
        }
        initialized();
    }

    @Override
    public void onDetachToWindow() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(this);
        }
    }
}
