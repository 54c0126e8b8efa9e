/*
 * Application startup runs in two stages. attachBaseContext fixes the first-open time in default
 * shared preferences, stores it in GlobalConfig as a string and starts the weather data SDK.
 * onCreate later parses that string for the ad SDK, so the first stage must come first. onCreate
 * then sets up the activity stack, analytics, notification channel, keep-alive service, report
 * module, unlock monitor and camera module. Keep-alive and report setup run only when
 * IWeatherAvoidUtils.isThisAppFirstInstall is true. The class also acts as the IAnalytic delegate
 * and forwards first events to InstallAnalyticHelper.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.report.AdConfig;
import com.renrafen.lib.report.IShowBriefReport;
import com.renrafen.lib.report.ReportGuideEventCallbackAdapter;
import com.renrafen.lib.report.ReportManger;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.analytics.InstallAnalyticHelper;
import com.android.launcher3.analytics.LifeActiveAnalyticHelper;
import com.android.launcher3.flow.IWeatherAvoidUtils;
import com.android.launcher3.weather.live.ForegroundBooster;
import com.android.launcher3.weather.live.WeatherService;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.android.launcher3.weather.util.AppUtils;
import com.android.launcher3.weather.util.NotificationDispatcher;
import com.android.launcher3.weather.util.NotificationHelper;
import com.android.launcher3.weather.util.UnlockActionMonitor;
import com.android.launcher3.weather.util.WeatherIconAdapter;
import com.zentelin.defaults.HomeActionMonitor;

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication;
import selfie.camera.photo.snap.instagram.filter.camera.statistical.AnalyticsDelegate;
import selfie.camera.photo.snap.instagram.filter.camera.statistical.IAnalytic;

public class LauncherApplication extends Application implements IAnalytic {
    private static final String IWEATHER_PACKAGE_NAME = "com.best.iweather";

    /**
     * -1 marks an unset value. The first call writes the current clock time, and every later call
     * returns that same stored value, so it stays fixed across launches. The apply() write is
     * asynchronous, but the in-memory preferences return the new value at once.
     */
    public static long getOrSaveFirstOpenTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long firstOpenTime = sp.getLong(KEY_FIRST_OPEN_TIME, -1);
        if (firstOpenTime < 0) {
            firstOpenTime = System.currentTimeMillis();
            sp.edit().putLong(KEY_FIRST_OPEN_TIME, firstOpenTime).apply();
        }
        return firstOpenTime;
    }

    private static final String KEY_FIRST_OPEN_TIME = "firstOpen";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NotificationDispatcher.getDefault().setAvoidCondition(this, false);
        final long firstOpenTime = getOrSaveFirstOpenTime(LauncherApplication.this);
        // Stored as a string because onCreate reads it back with a String cast and Long.parseLong;
        // another type would fail there with ClassCastException.
        GlobalConfig.getInstance().init(LauncherApplication.this)
                .setGlobalConfig("global_config_referrer", "ios_launcher")
                .setGlobalConfig("global_config_first_open_time", String.valueOf(firstOpenTime));
        SDKContext.getInstance().setWeatherDataAdapter(new WeatherIconAdapter());
        SDKContext.getInstance().init(LauncherApplication.this, null, null);
        SDKContext.getInstance().startWork();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Register activity lifecycle callback
        registerActivityLifecycleCallbacks(ActivityStack.getDefault());

        // Init analytics
        Analytics.initializeAnalytics(this);

        // init ad sdk
        final String appId = "YOUR_AMBER_AD_APP_ID";
        // Depends on attachBaseContext having stored this key. A missing or non-numeric value
        // makes parseLong throw NumberFormatException and aborts the rest of onCreate.
        final long firstOpenTime =
                Long.parseLong((String) GlobalConfig.getInstance().getGlobalConfig("global_config_first_open_time"));
        AmberAdSdk.getInstance().initSDK(appId, firstOpenTime, true);

        DownloadAppManager.getInstance().setDownloadInfo(() -> "iLauncher");

        HomeActionMonitor.init(this);

        NotificationHelper.initNotificationChannel(this);

        initAppLive();

        initReport();
        UnlockActionMonitor.init(this);
        initCamera();
        if(LauncherProvider.isUIThread()){
            AnalyticsDelegate.setAnalyticDelegate(this);
            LifeActiveAnalyticHelper.startAnalytics(this);
        }

    }

    @Override
    public void onTerminate() {
        // Unregisters the same ActivityStack.getDefault() instance that onCreate registered.
        unregisterActivityLifecycleCallbacks(ActivityStack.getDefault());
        super.onTerminate();
    }

    private void initCamera() {
        // The MagiApplication instance exists only to run its onCreate with this application as
        // context, and it is not kept.
        MagiApplication magiApplication = new MagiApplication();
        magiApplication.onCreate(this);
    }

    private void initReport() {
        // When not a first install, the notification report switch is turned off and the method
        // returns, so the report module never gets init or startWork.
        if (!IWeatherAvoidUtils.isThisAppFirstInstall(this)) {
            ReportManger.getInstance().setNotificationReportSwitch(this, false);
            return;
        }

        ReportManger.getInstance().setNotificationReportSwitch(this, true);

        ReportManger.InitialConfig config = new ReportManger.InitialConfig.Builder()
                .setAppName(getString(R.string.derived_app_name))
                .setAppIconId(R.mipmap.ic_launcher_home)
                .setAdConfig(
                        new AdConfig.Builder()
                                .setAdAppId("YOUR_AMBER_AD_APP_ID")
                                .setAdUnitId("")
                                .build()
                )
                .setReportRealShowTime(500)
                .setReportInfoListener(context -> {
                    // Reports are attributed to the weather app's package when that app is
                    // installed, and to this app's own package otherwise.
                    if (AppUtils.isAppInstalled(context, IWEATHER_PACKAGE_NAME)) {
                        return IWEATHER_PACKAGE_NAME;
                    }
                    return context.getPackageName();
                })
                .setShowBriefReportResponsibility(new IShowBriefReport() {
                    @Override
                    public void showBriefReport(Context context, int target) {
                        // The report comes from a non-Activity context, so the screen opens in a
                        // new task. Start failures are printed and swallowed, so showing a report
                        // cannot throw.
                        try {
                            context.startActivity(WeatherActivity.newIntent(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setReportGuideEventCallback(new ReportGuideEventCallbackAdapter() {
                    @Override
                    public void onReportGuideClickSettings(Activity context, int adId, int target) {
                        super.onReportGuideClickSettings(context, adId, target);
                        // Failures to open the weather screen from the guide's settings click are
                        // printed and swallowed, so the click cannot crash the caller.
                        try {
                            WeatherActivity.start(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        ReportManger.getInstance().init(config);
        ReportManger.getInstance().startWork(0, 1);
    }

    private void initAppLive() {
        // The live service is registered and started only on a first install; otherwise nothing is
        // set up.
        if (!IWeatherAvoidUtils.isThisAppFirstInstall(this)) {
            return;
        }
        AppLiveManager.getInstance().addService(WeatherService.class)
                .setServiceLauncher(intent -> ForegroundBooster.startServiceCompat(LauncherApplication.this, intent))
                .startLiveService();
    }

    @Override
    public void sendFirstEvent(String category) {
        // 添加App被安装事件的统计
        InstallAnalyticHelper.sendFirstEvent(category);
    }
}
