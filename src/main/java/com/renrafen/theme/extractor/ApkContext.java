/*
 * Wraps a host Context so that the assets, resources, theme, package name, class loader and
 * application info come from a separate APK file, while other system services come from the host.
 * The constructor loads the APK's resources before anything else. Each resource getter falls back
 * to the base context when its field is null. Class loaders are cached per APK path in a static
 * map that all instances share.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ApkContext extends ContextWrapper {
    /**
     * Keyed by APK path and shared by all instances, so each APK file gets one DexClassLoader in
     * the process.
     */
    private static Map<String, DexClassLoader> sDexClsLoader = new HashMap<>();
    private final String mApkPkgName;
    private final String mApkPath;
    private LayoutInflater mInflater;
    protected AssetManager mAssetManager;
    protected Resources mResources;
    protected Resources.Theme mTheme;
    private ApplicationInfo mApplicationInfo;

    protected void loadResources(String apkPath) {
        try {
            // AssetManager is created by reflection, and the hidden addAssetPath method is used to
            // add the APK as an asset source.
            mAssetManager = AssetManager.class.newInstance();
            mAssetManager.getClass().getMethod("addAssetPath", String.class).invoke(mAssetManager, apkPath);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // The host's display metrics and configuration are used, so the APK's resources resolve
        // for the current screen and settings.
        Resources superRes = super.getResources();
        superRes.getDisplayMetrics();
        superRes.getConfiguration();
        mResources = new Resources(mAssetManager, superRes.getDisplayMetrics(),
            superRes.getConfiguration());
        // The theme is built from the APK's resources, so theme attributes resolve against the
        // APK.
        mTheme = mResources.newTheme();
    }

    public ApkContext(Context base, String apkPath) {
        super(base);
        loadResources(apkPath);
        // getPackageName returns whatever this lookup gives, not the host's package name.
        mApkPkgName = ExistApkResourceProvider.getApkPkgName(base, apkPath);
        mApkPath = apkPath;
    }

    @Override
    public String getPackageName() {
        return mApkPkgName;
    }

    @Override
    public AssetManager getAssets() {
        return null == mAssetManager ? super.getAssets() : mAssetManager;
    }

    @Override
    public Resources getResources() {
        return null == mResources ? super.getResources() : mResources;
    }

    @Override
    public Resources.Theme getTheme() {
        return null == mTheme ? super.getTheme() : mTheme;
    }

    @Override
    public ClassLoader getClassLoader() {
        // The fast path reads the cache without the lock, and only a miss enters the synchronized
        // block.
        DexClassLoader defaultClsLoader = sDexClsLoader.get(mApkPath);
        if (defaultClsLoader == null) {
            synchronized (ApkContext.class) {
                // Re-read under the lock so only one loader is created per APK
                defaultClsLoader = sDexClsLoader.get(mApkPath);
                if (defaultClsLoader == null) {
                    // getDir("dex", 0) makes sure the directory exists, and its parent directory
                    // is passed as the optimized output directory.
                    File optimizedDirectoryDir = getDir("dex", 0);
                    ClassLoader parent = ClassLoader.getSystemClassLoader();

                    // Native libraries are looked up under the host's data directory, because the
                    // host's application info is read through getBaseContext.
                    String libPath = getBaseContext().getApplicationInfo().dataDir + "/lib";
                    defaultClsLoader = new DexClassLoader(mApkPath, optimizedDirectoryDir
                        .getParent(), libPath, parent);

                    sDexClsLoader.put(mApkPath, defaultClsLoader);
                }
            }
        }
        return defaultClsLoader;
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater is cloned into this context once and reused, so views inflated through it
        // resolve resources from the APK.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        } else {
            return getBaseContext().getSystemService(name);
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (mApplicationInfo == null) {
            // Copies the host's info once and replaces sourceDir with the APK path, keeping the
            // host's other fields such as dataDir.
            mApplicationInfo = new ApplicationInfo(super.getApplicationInfo());
            mApplicationInfo.sourceDir = mApkPath;
        }
        return mApplicationInfo;
    }
}
