/*
 * Queries about the home app, implemented by DefaultSetting using its shared home intent and the
 * preferred-activity records.
 */
package com.zentelin.defaults;

import android.content.pm.ResolveInfo;

import java.util.List;

public interface IPackageManager {

    boolean hasSetDefaultLauncher();

    boolean isDefaultLauncher(String pkgName);

    List<ResolveInfo> getLauncherList();

    boolean hasPreferredLauncher();

    boolean isCurPreferred();
}
