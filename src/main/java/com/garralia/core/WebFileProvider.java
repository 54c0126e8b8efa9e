/*
 * Hooks into content-provider attachment to set up the Safari singleton once per process;
 * providers are attached before Application.onCreate. It builds a default configuration and lets
 * an optional module, named by the "com.safari.module" manifest meta-data, change the builder
 * before Safari.initialize. Only after that does it hand control to FileProvider.
 */
package com.garralia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

public class WebFileProvider extends FileProvider {

    private static final String KEY_META_MODULE = "com.safari.module";

    @Override
    public void attachInfo(@NonNull Context context, @NonNull ProviderInfo info) {
        if(Safari.getSafari().isNotInitialized()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                // From Android P on, processes cannot share one WebView data directory. Any
                // process other than the main one, whose name equals the package name, gets a
                // suffix named after the process.
                final String currentProcessName = WebUtils.getCurrentProcessName(context);
                if(!context.
                        getApplicationContext().
                        getPackageName().equals(currentProcessName)){
                    WebView.setDataDirectorySuffix(currentProcessName);
                }
            }

            // This must be called before any WebView is created, which this early hook allows.
            WebView.enableSlowWholeDocumentDraw();
            SafariModule module = tryGetSafariModule(context);
            SafariConfigModule.Builder configBuilder = SafariConfigModule.newBuilder();
            // These defaults stand unless the module's onConfig overrides them.
            configBuilder.primaryColor(Color.WHITE)
                    .accentColor(Color.GREEN)
                    .primaryTextColor(0xFF666666)
                    .secondaryTextColor(0xFF999999)
                    .defaultUserAgent("");

            if(module != null){
                module.onConfig(context.getApplicationContext(),configBuilder);
            }

            Safari.initialize(context,configBuilder.build());
        }

        super.attachInfo(context, info);
    }

    /**
     * Returns null when the package lookup fails or the application has no meta-data.
     */
    private static SafariModule tryGetSafariModule(Context context){
        try{
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            if(metaData != null){
                return mapSafariModule(metaData.getString(KEY_META_MODULE));
            }
        }catch (PackageManager.NameNotFoundException ex){
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The named class is created through its no-argument constructor. A blank name, any throwable,
     * or a class that is not a SafariModule yields null, and then only the defaults apply.
     */
    private static SafariModule mapSafariModule(String name){
        if(TextUtils.isEmpty(name)){
            return null;
        }

        try{
            final Object obj = Class.forName(name).newInstance();
            if(obj instanceof SafariModule){
                return (SafariModule) obj;
            }
        }catch (Throwable thr){
            // ignore
        }

        return null;
    }
}
