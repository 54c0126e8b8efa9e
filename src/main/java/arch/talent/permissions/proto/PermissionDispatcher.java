/*
 * PermissionsActivity opens the Settings page on dispatchRequestPermission, and counts the
 * permission denied on dispatchCancelRequestPermission.
 */
package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import arch.talent.permissions.Chain;

/**
 * Answer of a rationale panel: go on with the request, or give it up.
 */
public interface PermissionDispatcher {

    void dispatchRequestPermission(@NonNull Chain chain);

    void dispatchCancelRequestPermission(@NonNull Chain chain);
}
