/*
 * Builds the workspace model and keeps the Launcher in step with it. startLoader posts loadAndBind
 * to the main thread. The first run reads desktop favorites and screen order into the static
 * sBgDataModel, and each new Launcher callback then receives the whole workspace through
 * bindAppsAdded. Every run finally passes installed launcher activities that have no shortcut yet
 * to AddWorkspaceEngine. Code reading or writing sBgDataModel locks on it, and Launcher must call
 * initialize before startLoader or no callback is bound.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;
import com.android.launcher3.model.AddWorkspaceEngine;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.util.LooperExecutor;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the workspace from the provider, places newly installed apps with AddWorkspaceEngine and
 * binds the result to the Launcher.
 */
public class LauncherModel {
    /**
     * Static and shared by the whole process, so it outlives any Launcher; lock on it for access.
     */
    public static final BgDataModel sBgDataModel = new BgDataModel();

    public interface Callbacks {
        void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
                ArrayList<ItemInfo> addAnimated);
    }

    public interface CallbackTask {
        void execute(Callbacks callbacks);
    }

    /**
     * Main thread executor; its handler runs the loader, and it is passed on to
     * AddWorkspaceEngine.
     */
    public final LooperExecutor mUiExecutor = new LooperExecutor(Looper.getMainLooper());
    private final LauncherAppState mApp;
    /**
     * Weak, so this field does not keep a finished Launcher alive.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * Set after the first load; later loader runs skip the database.
     */
    private boolean mModelLoaded;
    /**
     * The last callback given the whole workspace; a different one triggers a full bind.
     */
    private Callbacks mBoundCallbacks;

    LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    public Callbacks getCallback() {
        return mCallbacks == null ? null : mCallbacks.get();
    }

    /**
     * Reads the flag without synchronization.
     */
    public boolean isModelLoadedUnSafe() {
        return mModelLoaded;
    }

    public ModelWriter getWriter(boolean hasVerticalHotseat, boolean verifyChanges) {
        return new ModelWriter(mApp.getContext(), sBgDataModel);
    }

    /**
     * Returns screen ids in ascending screenRank order, e.g. rows (id 5, rank 1) and (id 3, rank
     * 0) give [3, 5]; a null cursor gives an empty list.
     */
    public static ArrayList<Long> loadWorkspaceScreensDb(Context context) {
        ArrayList<Long> screens = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(WorkspaceScreens.CONTENT_URI,
                new String[]{"_id"}, null, null, WorkspaceScreens.SCREEN_RANK)) {
            while (c != null && c.moveToNext()) {
                screens.add(c.getLong(0));
            }
        }
        return screens;
    }

    /**
     * Posted to the UI thread: loads the stored workspace once and binds it, then adds every
     * installed launcher activity that has no icon yet.
     */
    public void startLoader() {
        // Posting, even from the main thread, lets the current lifecycle call return before
        // loading starts.
        mUiExecutor.getHandler().post(this::loadAndBind);
    }

    private void loadAndBind() {
        Context context = mApp.getContext();
        if (!mModelLoaded) {
            loadWorkspace(context);
            mModelLoaded = true;
        }
        // Each new Launcher gets the whole workspace once.
        Callbacks callbacks = getCallback();
        if (callbacks != null && callbacks != mBoundCallbacks) {
            mBoundCallbacks = callbacks;
            ArrayList<ItemInfo> items;
            synchronized (sBgDataModel) {
                // The items are copied under the lock so the bind does not see later changes; the
                // second list is left empty.
                items = new ArrayList<>(sBgDataModel.workspaceItems);
            }
            callbacks.bindAppsAdded(new ArrayList<>(sBgDataModel.workspaceScreens), items,
                    new ArrayList<>());
        }
        // Collects the components already placed, taken from shortcuts that have an intent.
        HashSet<ComponentName> placed = new HashSet<>();
        synchronized (sBgDataModel) {
            for (ItemInfo item : sBgDataModel.workspaceItems) {
                if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null) {
                    placed.add(((ShortcutInfo) item).intent.getComponent());
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> added = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            ActivityInfo ai = ri.activityInfo;
            ComponentName cn = new ComponentName(ai.packageName, ai.name);
            // add returns false for a placed or already seen component, so each is added at most
            // once, e.g. placed {Clock} and a query of Clock, Mail, Mail adds only Mail.
            if (placed.add(cn)) {
                // Labels and themed icons are built here on the main thread for every new
                // activity.
                added.add(new AppInfo(cn, ri.loadLabel(pm), mApp.getIconCache().getIcon(ri)));
            }
        }
        // Runs on every load, even when added is empty.
        new AddWorkspaceEngine(mApp, this, sBgDataModel, mUiExecutor).execute(added, false);
    }

    /**
     * Reads only rows whose container is the desktop. Rows without a parsable intent are skipped,
     * and an intent that no longer resolves keeps its row but gets no icon.
     */
    private void loadWorkspace(Context context) {
        ArrayList<Long> screens = loadWorkspaceScreensDb(context);
        ArrayList<ItemInfo> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try (Cursor c = context.getContentResolver().query(Favorites.CONTENT_URI, null,
                Favorites.CONTAINER + "=?", new String[]{String.valueOf(Favorites.CONTAINER_DESKTOP)},
                null)) {
            while (c != null && c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which ends the load.
                String uri = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
                if (uri == null) continue;
                ShortcutInfo info = new ShortcutInfo();
                try {
                    info.intent = Intent.parseUri(uri, 0);
                } catch (URISyntaxException e) {
                    continue;
                }
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                info.container = Favorites.CONTAINER_DESKTOP;
                info.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
                info.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
                info.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
                info.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                info.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                info.clicks = c.getInt(c.getColumnIndexOrThrow(Favorites.CLICKS));
                ResolveInfo ri = pm.resolveActivity(info.intent, 0);
                if (ri != null) {
                    info.iconBitmap = mApp.getIconCache().getIcon(ri);
                }
                items.add(info);
            }
        }
        // Both lists are replaced under one lock, so locked readers never see items from one load
        // with screens from another.
        synchronized (sBgDataModel) {
            sBgDataModel.workspaceItems.clear();
            sBgDataModel.workspaceItems.addAll(items);
            sBgDataModel.workspaceScreens.clear();
            sBgDataModel.workspaceScreens.addAll(screens);
        }
    }
}
