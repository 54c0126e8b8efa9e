/*
 * Implements the same proxy contract through the androidx PermissionChecker, which also considers
 * app-op state and so may return PERMISSION_DENIED_APP_OP besides granted or denied.
 */
package arch.talent.permissions.impls;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import arch.talent.permissions.proto.OSCheckerProxy;

/**
 * 通过支持库的检查
 *
 */
public class V4CompatCheckerProxy implements OSCheckerProxy {

    @Override
    public int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
