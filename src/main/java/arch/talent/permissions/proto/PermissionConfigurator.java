package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * AutoPermission 配置类，配置项有:
 * 1. 配置功能权限的检查器，配置功能权限专属类 {@link PermissionChecker}
 * 2. 配置清单权限的检查器，配置清单权限权限专属类 {@link FeaturePermissionScheduler}
 * 3. 添加权限默认的特性标记 {@link CharacteristicsMarker}
 *
 */
public interface PermissionConfigurator {

    /**
     * 配置权限检查器类
     *
     * @param checkerList 权限检查器的配置
     */
    void configPermissionChecker(@NonNull List<PermissionChecker> checkerList);

    /**
     * 配置权限帮助类
     *
     * @param definitions 权限帮助类集合
     */
    void configFeatureScheduler(@NonNull List<FeaturePermissionScheduler> definitions);

    /**
     * 配置特性标记器
     */
    default void configCharacteristicsMarker(@NonNull List<CharacteristicsMarker> markers) {

    }

}
