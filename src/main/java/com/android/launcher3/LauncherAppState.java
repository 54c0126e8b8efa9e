/*
 * Keeps one shared set of launcher objects per application context: the provider client, the grid,
 * the icon cache and the model. Launcher reaches the model and grid through getInstance, and the
 * model reaches the context and icon cache back through this object.
 */
package com.android.launcher3;

import android.content.ContentProviderClient;
import android.content.Context;

/**
 * The process-wide launcher objects: the model, the icon cache and the grid.
 */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    private final Context mContext;
    private final ContentProviderClient mProviderClient;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    public static synchronized LauncherAppState getInstance(Context context) {
        // One per application (a process has one).
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        // The model stands on the provider; a host that has not created it yet does so now.
        mProviderClient = context.getContentResolver()
                .acquireContentProviderClient(LauncherSettings.AUTHORITY);
        // Order matters: the icon cache reads the grid's icon size, and the model is built last
        // with this object.
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context, mInvariantDeviceProfile);
        mModel = new LauncherModel(this);
    }

    public Context getContext() {
        return mContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }
}
