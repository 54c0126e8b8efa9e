/*
 * Static helpers around default-launcher state. setDefaultLauncher enables FakeLauncher only for
 * the duration of DefaultSetting.setDefault, then shows a ResolverToast. The check methods resolve
 * a fresh home intent on each call and turn any error into false.
 */
package com.zentelin.defaults;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.launcher3.Launcher;
import com.zentelin.defaults.toast.ResolverToast;

public final class LauncherUtils {
    private static final String RESOLVERACTIVITYNAME = "ResolverActivity";
    private static final String FALLBACKHOMENAME = "FallBackHome";
    public static void setOwnLastChooseActivity(Context context){
        try {

            String pkg = DefaultSetting.getInstance().getLastChosenActivity(context);

            // The write happens only when the recorded choice is another package; an empty result
            // from a failed read also triggers it.
            if(!context.getPackageName().equals(pkg)){
                DefaultSetting.getInstance().setLastChosenActivity(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setDefaultLauncher(Context context) {

        if(context instanceof Launcher) {
            ((Launcher) context).setDefaultPending();
        }

        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, FakeLauncher.class);
        // 设置临时pending 组件
        pm.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The return value is ignored, so the component is disabled again and the toast is shown
        // whether or not a strategy succeeded.
        DefaultSetting.getInstance().setDefault(context);

        // 设置完成后，马上重置这个临时的pending 组件
        pm.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // We need to let the user know...
        ResolverToast resolverToast = ResolverToast.getInstance(context);
        // The toast is handed the DefaultSetting singleton through its IPackageManager view before
        // it is shown.
        resolverToast.setViewByPackageManager(DefaultSetting.getInstance());
        resolverToast.show();
    }

    /**
     * 是否为默认桌面
     */
    public static boolean isDefaultLauncher(Context context) {
        boolean result = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            ComponentName cn = getHomeIntent().resolveActivity(packageManager);
            // The check compares against the literal package string rather than
            // context.getPackageName().
            if(cn != null && "com.best.ilauncher".equals(cn.getPackageName())){
                result = true;
            }

        } catch (Throwable e) {

        }
        return result;
    }

    public static boolean hasDefaultLauncher(Context context) {
        boolean result = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            // This check resolves with the DEFAULT category added to the intent, unlike
            // DefaultSetting, which uses the MATCH_DEFAULT_ONLY flag on a HOME-only intent.
            ComponentName cn = getHomeIntent().resolveActivity(packageManager);
            if (cn == null) {
                result = false;
            }else{
                final String name = cn.getClassName();
                // A class name containing either marker means no default has been chosen; for
                // example, a resolver activity gives false.
                result = !(name.contains(RESOLVERACTIVITYNAME) || name.contains(FALLBACKHOMENAME));
            }
        } catch (Throwable e) {

        }

        return result;
    }

    public static Intent getHomeIntent() {
        // A new Intent is built on every call, so callers can modify it without affecting later
        // calls.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return mHomeIntent;
    }
}
