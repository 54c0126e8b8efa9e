/*
 * PermissionsActivity passes itself as dispatcher and boost. A panel that never answers leaves the
 * activity open with no callback, because the flow resumes only through those calls.
 */
package arch.talent.permissions.proto;

import android.app.Activity;

import androidx.annotation.NonNull;

import arch.talent.permissions.Chain;

/**
 * Shows the panels of a request: the rationale before a permission is asked for, and the guide to
 * the app's details page after a permission was permanently denied. Each panel must answer through
 * the dispatcher or the boost it is given.
 */
public interface PermissionUIFactory {

    void createShowRationPanel(@NonNull Activity activity, @NonNull PermissionDispatcher dispatcher, @NonNull Chain chain);

    void createShowSettingsGuidePanel(@NonNull Activity activity, SettingsBoost boost, @NonNull Chain chain);
}
