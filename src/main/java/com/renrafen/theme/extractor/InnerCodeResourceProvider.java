/*
 * Uses the given context itself as the theme context and parses it with ThemePrivateAutoParser
 * rather than the public parser.
 */
package com.renrafen.theme.extractor;

import android.content.Context;

import com.renrafen.theme.model.ThemeConfigs;

public class InnerCodeResourceProvider extends BaseThemeResourceProvider {

    public InnerCodeResourceProvider(Context packageContext) {
        // No theme parameter is passed, since createSkinContext uses only the context.
        super(packageContext, null);
    }

    @Override
    protected ThemeConfigs parseTheme(Context skinContext) {
        return ThemePrivateAutoParser.parse(skinContext);
    }

    @Override
    protected final Context createSkinContext(Context context) {
        return context;
    }

}
