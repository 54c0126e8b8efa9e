/*
 * Delegates a runtime permission check to ContextCompat, which returns PERMISSION_GRANTED or
 * PERMISSION_DENIED; OSCheckerProxy.Factory uses this as its fixed proxy.
 */
package arch.talent.permissions.impls;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import arch.talent.permissions.proto.OSCheckerProxy;

public class AndroidOSProxy implements OSCheckerProxy {

    @Override
    public int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
