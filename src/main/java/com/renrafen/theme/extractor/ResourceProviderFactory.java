/*
 * Static entry points that choose the ThemeResourceProvider subclass by theme source: the given
 * context, an APK file path, or an installed package name.
 */
package com.renrafen.theme.extractor;

import android.content.Context;

public class ResourceProviderFactory {

    /**
     * 创建多种类型的ThemeResourceProvider
     *
     * 1:创建内部代码的ThemeResourceProvider
     * 2:创建外部已存在安装包的ThemeResourceProvider
     * 3:创建外部已安装应用的ThemeResourceProvider
     */
    public static ThemeResourceProvider createInnerCodeResourceProvider(Context context) {
        return new InnerCodeResourceProvider(context);
    }

    public static ThemeResourceProvider createExistApkResourceProvider(Context context, String apkPath) {
        // The path is not checked here; a missing file only shows when createSkinContext returns
        // null.
        return new ExistApkResourceProvider(context, apkPath);
    }

    public static ThemeResourceProvider createInstallApkResourceProvider(Context context, String packageName) {
        return new InstallApkResourceProvider(context, packageName);
    }
}
