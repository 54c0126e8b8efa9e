/*
 * Each Settings-page permission is finished through onFeatureDone before next() takes the
 * following one, and the runtime permissions are then asked in one batch. The three result lists
 * fill as answers arrive from panels, Settings pages and the runtime dialog, and finishChain reads
 * them once. The activity is itself the PermissionDispatcher and SettingsBoost given to the
 * panels, so every panel answer comes back into this state machine.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.PermissionUIFactory;
import arch.talent.permissions.proto.SettingsBoost;

/**
 * Transparent host of one {@link Chain}. Permissions granted on a Settings page are taken one by
 * one: the rationale panel (at most maxRationCount times), the page, a check on return, and the
 * page again up to maxRetryCount times. The other permissions then go through the runtime dialog;
 * those permanently denied there may be granted on the app's details page through the guide panel.
 * The outcome goes to the chain's callbacks when the activity finishes.
 */
public class PermissionsActivity extends Activity implements PermissionDispatcher, SettingsBoost {

    /**
     * Carries the id registered by PermissionsDog.request; when it is absent, -1 is read,
     * takeChain finds nothing and the activity finishes without any callback.
     */
    static final String EXTRA_CHAIN_ID = "chain_id";

    /**
     * The request codes tell onActivityResult which page returned: 1 leads to the per-permission
     * recheck and retry, 3 to the recheck of the permanently denied list.
     */
    private static final int REQUEST_FEATURE_SETTINGS = 1;
    private static final int REQUEST_RUNTIME = 2;
    private static final int REQUEST_APP_DETAILS = 3;

    private Chain mChain;
    private PermissionUIFactory mUIFactory;
    private int mFlags;
    /**
     * Its head is always the permission in progress; only onFeatureDone removes it, so peek() in
     * openFeatureSettings and onActivityResult both see the same permission.
     */
    private final ArrayDeque<String> mFeaturePermissions = new ArrayDeque<>();
    private final List<String> mRuntimePermissions = new ArrayList<>();
    private final List<String> mGranted = new ArrayList<>();
    private final List<String> mDenied = new ArrayList<>();
    private final List<String> mPermanentlyDenied = new ArrayList<>();
    /**
     * Both counters belong to the head permission only and are reset to 0 by onFeatureDone.
     */
    private int mRationCount;
    private int mRetryCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionsDog dog = PermissionsDog.getDefault();
        // takeChain removes the entry, so if the activity is created again from the same intent it
        // gets null here and just finishes.
        mChain = dog.takeChain(getIntent().getIntExtra(EXTRA_CHAIN_ID, -1));
        if (mChain == null) {
            finish();
            return;
        }
        mUIFactory = dog.createUIFactory(this);
        // Markers may add bits to the chain's flags; this one value is used for every later check,
        // including the rechecks after returning from a Settings page.
        mFlags = dog.markFlags(this, mChain.permissions, mChain.flags);
        for (String permission : mChain.permissions) {
            // Each permission lands in exactly one group, tested in this order: already held,
            // matched by a scheduler, otherwise runtime.
            if (dog.check(this, permission, mFlags)) {
                mGranted.add(permission);
            } else if (dog.findScheduler(permission) != null) {
                mFeaturePermissions.add(permission);
            } else {
                mRuntimePermissions.add(permission);
            }
        }
        next();
    }

    private void next() {
        // Settings-page permissions always go first; the runtime dialog is shown only once the
        // queue is empty.
        if (!mFeaturePermissions.isEmpty()) {
            askFeaturePermission();
        } else if (!mRuntimePermissions.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(mRuntimePermissions.toArray(new String[0]), REQUEST_RUNTIME);
        } else {
            // Below API 23 the runtime permissions are counted as denied without asking; when the
            // runtime list is empty this adds nothing.
            mDenied.addAll(mRuntimePermissions);
            finishChain();
        }
    }

    private void askFeaturePermission() {
        // Example with maxRationCount 2 and a permission never granted: panel (count 1), Settings,
        // panel again on the first retry (count 2), then every later retry opens Settings
        // directly. With no UI factory the panel is always skipped.
        if (mUIFactory != null && mRationCount < mChain.maxRationCount) {
            mRationCount++;
            mUIFactory.createShowRationPanel(this, this, mChain);
        } else {
            openFeatureSettings();
        }
    }

    private void openFeatureSettings() {
        // The head was queued only because findScheduler matched it in onCreate, so a scheduler is
        // found here.
        FeaturePermissionScheduler scheduler = PermissionsDog.getDefault().findScheduler(mFeaturePermissions.peek());
        try {
            startActivityForResult(scheduler.createSettingsIntent(this), REQUEST_FEATURE_SETTINGS);
        } catch (ActivityNotFoundException e) {
            onFeatureDone(false);
        }
    }

    /**
     * A permission denied here goes to mDenied only, never to mPermanentlyDenied, so the
     * app-details guide panel is not shown for it.
     */
    private void onFeatureDone(boolean granted) {
        String permission = mFeaturePermissions.poll();
        (granted ? mGranted : mDenied).add(permission);
        mRationCount = 0;
        mRetryCount = 0;
        next();
    }

    @Override
    public void dispatchRequestPermission(@NonNull Chain chain) {
        openFeatureSettings();
    }

    @Override
    public void dispatchCancelRequestPermission(@NonNull Chain chain) {
        onFeatureDone(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionsDog dog = PermissionsDog.getDefault();
        if (requestCode == REQUEST_FEATURE_SETTINGS) {
            // The Settings page's result code is ignored; only a fresh check decides. With
            // maxRetryCount 1, a permission still missing gets one more round before it is denied.
            if (dog.check(this, mFeaturePermissions.peek(), mFlags)) {
                onFeatureDone(true);
            } else if (mRetryCount < mChain.maxRetryCount) {
                mRetryCount++;
                askFeaturePermission();
            } else {
                onFeatureDone(false);
            }
        } else if (requestCode == REQUEST_APP_DETAILS) {
            // The loop walks a copy because it removes from mPermanentlyDenied while iterating.
            for (String permission : new ArrayList<>(mPermanentlyDenied)) {
                if (dog.check(this, permission, mFlags)) {
                    mPermanentlyDenied.remove(permission);
                    // Each permanently denied permission was also added to mDenied, so it is
                    // removed from both. If every denied one is now held, mDenied is empty and
                    // finishChain reports a grant.
                    mDenied.remove(permission);
                    mGranted.add(permission);
                }
            }
            finishChain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the platform interrupted the request, so the whole
        // runtime group counts as denied.
        if (permissions.length == 0) {
            mDenied.addAll(mRuntimePermissions);
            finishChain();
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // The bound on grantResults treats a missing result as a denial.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permissions[i]);
            } else {
                mDenied.add(permissions[i]);
                // After a denial, no rationale to show is taken to mean the dialog will not appear
                // again, so only the app's details page can grant the permission.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    mPermanentlyDenied.add(permissions[i]);
                }
            }
        }
        // The guide panel needs a factory; without one the denial is reported at once.
        if (!mPermanentlyDenied.isEmpty() && mUIFactory != null) {
            mUIFactory.createShowSettingsGuidePanel(this, this, mChain);
        } else {
            finishChain();
        }
    }

    @Override
    public void goSettingsPage(@NonNull Chain chain) {
        // Opens this package's details page; on return onActivityResult rechecks the permanently
        // denied permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_APP_DETAILS);
        } catch (ActivityNotFoundException e) {
            finishChain();
        }
    }

    @Override
    public void finishSettingsBoost(@NonNull Chain chain) {
        finishChain();
    }

    /**
     * Every path ends here once. The activity finishes with no transition animation, and the
     * callback runs synchronously. A grant is reported only when mDenied is empty, so allGranted
     * is always true in that call, and mGranted then holds every requested permission.
     */
    private void finishChain() {
        finish();
        overridePendingTransition(0, 0);
        PermissionCallbacks callbacks = mChain.callbacks;
        if (callbacks == null) {
            return;
        }
        if (mDenied.isEmpty()) {
            callbacks.onPermissionGranted(PermissionsDog.REQUEST_CODE, mGranted, true);
        } else {
            callbacks.onPermissionDenied(PermissionsDog.REQUEST_CODE, mDenied, mPermanentlyDenied);
        }
    }
}
