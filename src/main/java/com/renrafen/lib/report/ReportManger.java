/*
 * Declares the entry point for morning and night brief reports: per-context on/off switches, a
 * one-time init with an InitialConfig, and showReport for a given type. It also implements
 * IManager with Integer type codes, so callers start, stop and query work for each report type.
 * The single instance is looked up once when the class loads, and getInstance returns it.
 * InitialConfig is filled through its Builder and passed to init, which the implementation copies
 * into static fields.
 */
package com.renrafen.lib.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.protocol.manage.IManager;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public abstract class ReportManger implements IManager<Integer> {

    /**
     * Resolved once, at class initialization, through ImplUtil.getInstance. getInstance only
     * returns this stored reference and never creates a new one.
     */
    private static ReportManger sReportManger = ImplUtil.getInstance(ReportManger.class);

    public static ReportManger getInstance() {
        return sReportManger;
    }

    public abstract boolean isMorningReportOpen(Context context);

    public abstract boolean isNightReportOpen(Context context);

    public abstract boolean isNotificationReportOpen(Context context);

    /**
     * Each switch setter pairs with the matching is...Open getter, and the implementation stores
     * the value per Context.
     */
    public abstract void setMorningReportSwitch(Context context, boolean isOpen);

    public abstract void setNightReportSwitch(Context context, boolean isOpen);

    public abstract void setNotificationReportSwitch(Context context, boolean isOpen);

    /**
     * A single call replaces all stored settings at once. The implementation ignores a null config
     * and keeps the earlier values.
     */
    public abstract void init(InitialConfig initialConfig);

    public abstract void showReport(Context context, @BRIEF_REPORT_TYPE int type);

    /**
     * Holds the two type codes, 0 for morning and 1 for night, used by showReport and as the
     * Integer args of the IManager methods. The annotation carries no value check, so any int
     * compiles. The implementation skips other codes when starting or stopping, and treats them as
     * not working in isWorking.
     */
    public @interface BRIEF_REPORT_TYPE {
        int TYPE_MORNING = 0;
        int TYPE_NIGHT = 1;
    }

    ////////////////////////////////////////////////////////////
    ///                  执行 Report 一系列操作需要的配置                ///
    ///////////////////////////////////////////////////////////
    public static class InitialConfig {
        /**
         * Private, so instances come only from Builder.
         */
        private InitialConfig() {}
        @NonNull
        private String mAppName;// App 名字
        private int mAppIconId;// App 的图标资源 id
        @NonNull
        private AdConfig mAdConfig;// 广告数据处理类
        @NonNull
        private AmberViewBinder mAdViewBinder;// 广告渲染类
        /**
         * Defaults to 500 when the builder never sets it. Every other field defaults to null or 0.
         */
        private int mReportRealShowTime = 500; // 延时一段时间之后再刷新简报界面，用于真正展示 简报
        private ReportEventCallback mReportEventCallback;// 简报相关事件
        private ReportGuideEventCallback mReportGuideEventCallback;// 关于开启简报引导界面事件
        private ReportInfoListener mReportInfoListener;// 获取上标相关信息接口实现
        private AdLoadListener mAdLoadListener;// 广告的加载回调
        @NonNull
        private IShowBriefReport mShowBriefReport;// 是否显示简报的逻辑实现类

        @NonNull
        public String getAppName() {
            return mAppName;
        }

        public int getAppIconId() {
            return mAppIconId;
        }

        @NonNull
        public AdConfig getAdConfig() {
            return mAdConfig;
        }

        @NonNull
        public AmberViewBinder getAdViewBinder() {
            return mAdViewBinder;
        }

        public int getReportRealShowTime() {
            return mReportRealShowTime;
        }

        public ReportEventCallback getReportEventCallback() {
            return mReportEventCallback;
        }

        public ReportGuideEventCallback getReportGuideEventCallback() {
            return mReportGuideEventCallback;
        }

        public ReportInfoListener getReportInfoListener() {
            return mReportInfoListener;
        }

        public AdLoadListener getAdLoadListener() {
            return mAdLoadListener;
        }

        @NonNull
        public IShowBriefReport getShowBriefReportResponsibility() {
            return mShowBriefReport;
        }

        /**
         * Writes straight into the one InitialConfig created in the constructor, and each setter
         * returns this for chaining.
         */
        public static class Builder {
            private InitialConfig mInitialConfig;

            public Builder() {
                mInitialConfig = new InitialConfig();
            }

            public Builder setAppName(@NonNull String appName) {
                mInitialConfig.mAppName = appName;
                return this;
            }

            public Builder setAppIconId(int appIconId) {
                mInitialConfig.mAppIconId = appIconId;
                return this;
            }

            public Builder setAdConfig(@NonNull AdConfig adConfig) {
                mInitialConfig.mAdConfig = adConfig;
                return this;
            }

            public Builder setAdViewBinder(@NonNull AmberViewBinder adViewBinder) {
                mInitialConfig.mAdViewBinder = adViewBinder;
                return this;
            }

            public Builder setReportRealShowTime(int reportRealShowTime) {
                mInitialConfig.mReportRealShowTime = reportRealShowTime;
                return this;
            }

            public Builder setReportEventCallback(ReportEventCallback eventCallback) {
                mInitialConfig.mReportEventCallback = eventCallback;
                return this;
            }

            public Builder setReportGuideEventCallback(ReportGuideEventCallback guideEventCallback) {
                mInitialConfig.mReportGuideEventCallback = guideEventCallback;
                return this;
            }

            public Builder setReportInfoListener(ReportInfoListener reportInfoListener) {
                mInitialConfig.mReportInfoListener = reportInfoListener;
                return this;
            }

            public Builder setAdLoadListener(AdLoadListener adLoadListener) {
                mInitialConfig.mAdLoadListener = adLoadListener;
                return this;
            }

            public Builder setShowBriefReportResponsibility(@NonNull IShowBriefReport showBriefReport) {
                mInitialConfig.mShowBriefReport = showBriefReport;
                return this;
            }

            /**
             * Returns the very instance being filled, not a copy. Setter calls made on this
             * builder after build therefore still change the returned config.
             */
            public InitialConfig build() {
                return mInitialConfig;
            }
        }
    }



    /**
     * The implementation calls this on screen off and runs the reports only when the returned name
     * equals the app's own package name. If it returns a different package, nothing is shown.
     */
    public interface ReportInfoListener {
        String getMainPkgName(Context context);
    }
}
