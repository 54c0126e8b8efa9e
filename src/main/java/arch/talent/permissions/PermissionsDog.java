/*
 * A single process-wide instance holds the checkers, schedulers and markers that
 * DefaultPermissionConfigurator fills. A check runs markFlags over the markers, then check() asks
 * the first matching checker in priority order. request() keeps the Chain in mPendingChains and
 * sends only its int id in the intent; PermissionsActivity takes it back with takeChain, which
 * removes it.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import arch.talent.permissions.impls.config.DefaultPermissionConfigurator;
import arch.talent.permissions.proto.CharacteristicsMarker;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.PermissionUIFactory;

/**
 * Checks and requests permissions with the checkers, Settings-page schedulers and markers of
 * {@link DefaultPermissionConfigurator}. A request that is not granted already runs in
 * {@link PermissionsActivity}, so it can start from any context. The panels come from the
 * {@link PermissionUIFactory} named by that activity's "ui_factory" meta-data; without one the
 * Settings page opens directly.
 */
public final class PermissionsDog {

    /**
     * Every callback of this class and of PermissionsActivity carries this code, 0, whatever the
     * caller asked.
     */
    static final int REQUEST_CODE = 0;

    private static final PermissionsDog sDefault = new PermissionsDog(new DefaultPermissionConfigurator());

    private final List<PermissionChecker> mCheckers = new ArrayList<>();
    private final List<FeaturePermissionScheduler> mSchedulers = new ArrayList<>();
    private final List<CharacteristicsMarker> mMarkers = new ArrayList<>();
    private final SparseArray<Chain> mPendingChains = new SparseArray<>();
    /**
     * Bound to the main looper so that callbacks from request() reach the main thread even when
     * request() is called on another thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids count up from 0 and are never reused in the process; both the counter and the map are
     * guarded by the mPendingChains lock.
     */
    private int mNextChainId;

    private PermissionsDog(PermissionConfigurator configurator) {
        configurator.configPermissionChecker(mCheckers);
        configurator.configFeatureScheduler(mSchedulers);
        configurator.configCharacteristicsMarker(mMarkers);
        // Stable sort: among equal priorities the configured order stays.
        Collections.sort(mCheckers, (a, b) -> Integer.compare(b.priority(), a.priority()));
    }

    public static PermissionsDog getDefault() {
        return sDefault;
    }

    /**
     * True when every permission is held.
     */
    public static boolean hasPermission(Context context, int flags, String... permissions) {
        // The flags are marked once for the whole array and reused for each permission; an empty
        // array returns true.
        PermissionsDog dog = getDefault();
        int compat = dog.markFlags(context, permissions, flags);
        for (String permission : permissions) {
            if (!dog.check(context, permission, compat)) {
                return false;
            }
        }
        return true;
    }

    public Chain.Builder newChain(@NonNull Context context) {
        return new Chain.Builder(context);
    }

    int markFlags(Context context, String[] permissions, int flags) {
        // Each marker receives the previous marker's result, so the configured order decides how
        // flags combine.
        for (CharacteristicsMarker marker : mMarkers) {
            flags = marker.compatCharacteristics(context, permissions, flags);
        }
        return flags;
    }

    boolean check(Context context, String permission, int compat) {
        // The first match wins. After the descending sort the priority-60 checkers are tried
        // before the priority-10 version checkers, and a permission no checker matches counts as
        // not held.
        for (PermissionChecker checker : mCheckers) {
            if (checker.matchFeature(context, permission, compat)) {
                return checker.hasPermission(context, permission, compat);
            }
        }
        return false;
    }

    @Nullable
    FeaturePermissionScheduler findScheduler(String permission) {
        for (FeaturePermissionScheduler scheduler : mSchedulers) {
            if (scheduler.matchFeature(permission)) {
                return scheduler;
            }
        }
        return null;
    }

    void request(Chain chain) {
        // When everything is already held, no activity is started and the granted callback carries
        // the chain's own array as a list.
        if (hasPermission(chain.context, chain.flags, chain.permissions)) {
            List<String> granted = Arrays.asList(chain.permissions);
            runOnMain(() -> {
                if (chain.callbacks != null) {
                    chain.callbacks.onPermissionGranted(REQUEST_CODE, granted, true);
                }
            });
            return;
        }
        int id;
        synchronized (mPendingChains) {
            id = mNextChainId++;
            mPendingChains.put(id, chain);
        }
        Intent intent = new Intent(chain.context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_CHAIN_ID, id);
        // A context that is not an Activity has no task to start the activity in, so the intent
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(chain.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        chain.context.startActivity(intent);
    }

    @Nullable
    Chain takeChain(int id) {
        synchronized (mPendingChains) {
            Chain chain = mPendingChains.get(id);
            // Removing on take makes each id usable once; a second take returns null.
            mPendingChains.remove(id);
            return chain;
        }
    }

    @Nullable
    PermissionUIFactory createUIFactory(Context context) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context, PermissionsActivity.class), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData == null ? null : metaData.getString("ui_factory");
            if (name == null) {
                return null;
            }
            // The class needs an accessible no-argument constructor; a missing class, a wrong type
            // or a failing constructor all end in the catch and return null.
            return (PermissionUIFactory) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // No factory in this build: the request goes on without panels.
            return null;
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the callback runs inline, before request() returns; on any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
