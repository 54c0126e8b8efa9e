/*
 * Loads a theme from an installed app by creating a package context for the package name in
 * mThemeParam, then parses that context with ThemePublicAutoParser.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renrafen.theme.model.ThemeConfigs;

public class InstallApkResourceProvider extends BaseThemeResourceProvider {

    public InstallApkResourceProvider(Context context, String param) {
        super(context, param);
    }

    @Override
    protected final Context createSkinContext(Context context) {
        if (context == null || TextUtils.isEmpty(mThemeParam)) {
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            // CONTEXT_INCLUDE_CODE also makes the package's classes loadable, and
            // CONTEXT_IGNORE_SECURITY allows this without the usual security check. An unknown
            // package name throws NameNotFoundException, which is mapped to null as in the
            // empty-parameter case.
            Context packageContext = applicationContext.createPackageContext(mThemeParam,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            return packageContext;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected final ThemeConfigs parseTheme(Context skinContext) {
        return ThemePublicAutoParser.parse(skinContext);
    }

}
