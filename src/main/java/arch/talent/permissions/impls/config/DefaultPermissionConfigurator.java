/*
 * Fills three caller-owned lists with the library's default checkers, feature schedulers and
 * characteristic markers. Each method only appends, so entries already in a list stay ahead of
 * these, and calling a method twice adds a second set of new instances. Nothing is removed or
 * deduplicated.
 */
package arch.talent.permissions.impls.config;

import androidx.annotation.NonNull;

import arch.talent.permissions.impls.checkers.AtLeastMChecker;
import arch.talent.permissions.impls.checkers.BelowLChecker;
import arch.talent.permissions.impls.checkers.BelowMChecker;
import arch.talent.permissions.impls.checkers.LocationFeatureChecker;
import arch.talent.permissions.impls.checkers.NotificaitonListenerChecker;
import arch.talent.permissions.impls.checkers.NotificationPolicyChecker;
import arch.talent.permissions.impls.checkers.WriteSettingsChecker;
import arch.talent.permissions.impls.checkers.floatwindow.FloatWindowPermissionChecker;
import arch.talent.permissions.impls.features.FloatWindowFeatureScheduler;
import arch.talent.permissions.impls.features.NotificationListenerFeatureScheduler;
import arch.talent.permissions.impls.features.NotificationPolicyFeatureScheduler;
import arch.talent.permissions.impls.features.WriteSettingsFeatureScheduler;
import arch.talent.permissions.impls.markers.DefaultCharacterMarkers;
import arch.talent.permissions.impls.schdulers.LocationFeatureScheduler;
import arch.talent.permissions.proto.CharacteristicsMarker;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;

import java.util.List;

/**
 * 配置 AutoPermission 的配置
 *
 */
public final class DefaultPermissionConfigurator implements PermissionConfigurator {

    /**
     * 向容器中添加检查器
     */
    @Override
    public void configPermissionChecker(@NonNull List<PermissionChecker> checkerList) {
        // Appended in this order; items later in the list stay after these.
        checkerList.add(new WriteSettingsChecker());
        checkerList.add(new FloatWindowPermissionChecker());

        // These three checkers each match only specific permission strings, such as
        // BIND_NOTIFICATION_LISTENER_SERVICE or LOCATION_HARDWARE, and report a system switch
        // instead of a manifest grant.
        checkerList.add(new NotificationPolicyChecker());
        checkerList.add(new NotificaitonListenerChecker());
        checkerList.add(new LocationFeatureChecker());

        // The version-named checkers are appended last, after every permission-specific checker.
        checkerList.add(new BelowLChecker());
        checkerList.add(new BelowMChecker());
        checkerList.add(new AtLeastMChecker());
    }

    /**
     * 配置检查帮助类
     */
    @Override
    public void configFeatureScheduler(@NonNull List<FeaturePermissionScheduler> definitions) {
        // Five schedulers are added, one for each of the special permissions.
        definitions.add(new FloatWindowFeatureScheduler());
        definitions.add(new WriteSettingsFeatureScheduler());

        definitions.add(new NotificationPolicyFeatureScheduler());
        definitions.add(new NotificationListenerFeatureScheduler());

        definitions.add(new LocationFeatureScheduler());
    }

    @Override
    public void configCharacteristicsMarker(@NonNull List<CharacteristicsMarker> markers) {
        // Overrides the interface's empty default, so the markers list gains exactly one entry.
        markers.add(new DefaultCharacterMarkers());
    }
}
