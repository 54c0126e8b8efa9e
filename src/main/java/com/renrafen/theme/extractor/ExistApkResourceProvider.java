/*
 * Builds a theme context from an APK file on disk and parses it with ThemePublicAutoParser.
 * createSkinContext returns null when the context is null, mThemeParam is empty or no file exists
 * at that path; otherwise it wraps the application context and the path in an ApkContext, which is
 * the kind of context parseTheme receives.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renrafen.theme.model.ThemeConfigs;

import java.io.File;

public class ExistApkResourceProvider extends BaseThemeResourceProvider {

    public ExistApkResourceProvider(Context context, String param) {
        super(context, param);
    }

    @Override
    protected final Context createSkinContext(Context context) {
        if (context == null || TextUtils.isEmpty(mThemeParam)) {
            return null;
        }
        if (!new File(mThemeParam).exists()) {
            return null;
        }
        return new ApkContext(context.getApplicationContext(), mThemeParam);
    }

    @Override
    protected final ThemeConfigs parseTheme(Context skinContext) {
        return ThemePublicAutoParser.parse(skinContext);
    }

    public static String getApkPkgName(Context context, String apkPath) {
        String packageName = null;
        // A file the package manager cannot parse yields null here, and the method then returns
        // null.
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;
    }
}
