/*
 * Wraps a ContentObserver whose callbacks run on the main looper and forward to onContentChanged.
 * Attach registers it once for getUri() and then calls initialized(), and detach unregisters it.
 */
package com.beldezo.control.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Tile that follows one settings URI while the panel is shown: on attach it observes getUri()
 * and reads its state (initialized()), on detach it stops observing.
 */
public abstract class BaseObserverMenu implements Menu {
    protected final Context mContext;
    protected ContentResolver mResolver;
    /**
     * Built on a main-looper Handler, so onContentChanged runs on the main thread whatever thread
     * changed the setting.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    /**
     * Stops a second registration when attach runs again without a detach, and stops unregistering
     * an observer that was never registered; initialized() still runs on every attach.
     */
    private boolean mRegistered;

    public BaseObserverMenu(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    protected abstract Uri getUri();

    protected abstract void onContentChanged();

    protected void initialized() {
    }

    @Override
    public void onAttachToWindow() {
        if (!mRegistered) {
            mRegistered = true;
            mResolver.registerContentObserver(getUri(), false, mObserver);
        }
        initialized();
    }

    @Override
    public void onDetachToWindow() {
        if (mRegistered) {
            mRegistered = false;
            mResolver.unregisterContentObserver(mObserver);
        }
    }
}
