package arch.talent.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Outcome of a {@link Chain}, delivered on the main thread.
 */
public interface PermissionCallbacks {

    /**
     * Every requested permission is held.
     */
    void onPermissionGranted(int requestCode, @NonNull List<String> granted, boolean allGranted);

    /**
     * At least one permission is not held; the permanently denied ones may only be granted on the
     * app's details page.
     */
    void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> permanentlyDenied);
}
