package arch.talent.permissions.proto;

import android.content.Context;

import androidx.annotation.NonNull;

import arch.talent.permissions.impls.AndroidOSProxy;

/**
 * 对于 Api 权限检查的代理方法
 *
 */
public interface OSCheckerProxy {

    /**
     * 权限检查接口
     *
     * @param context    上下文对象
     * @param permission 权限名称
     * @return 权限检查结果
     */
    int checkSelfPermission(@NonNull Context context, @NonNull String permission);

    /**
     * 权限检查接口
     */
    class Factory {
        /**
         * 使用平台代码进行处理
         */
        private static final OSCheckerProxy sProxy = new AndroidOSProxy();

        /**
         * 获取权限检查接口
         *
         * @param context    上下文对象
         * @param permission 权限名称
         * @return 权限检查结果
         */
        public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
            // Every call goes through one shared AndroidOSProxy, so results match
            // ContextCompat.checkSelfPermission rather than the app-ops-aware support checker.
            return sProxy.checkSelfPermission(context, permission);
        }
    }
}
