/*
 * Implements the brief report manager. The switch getters and setters pass straight through to
 * BriefReportPreference, init copies an InitialConfig into package-visible static fields, and
 * showReport starts the guide activity. Two volatile flags record which report types are working,
 * and startWork, stopWork and isWorking change or read them while holding the ReportManger class
 * lock. The constructor registers a screen listener whose screen-off handler hands each working
 * type to a fresh BriefReportManager. Until init stores a ReportInfoListener, the package check on
 * screen off is skipped.
 */
package com.renrafen.lib.report;

import android.content.Context;

import androidx.annotation.Keep;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

@Keep
/*package*/ class ReportMangerImpl extends ReportManger {
    /**
     * Written under the class lock but read without it in onScreenOff. volatile makes those reads
     * see the latest value.
     */
    private volatile boolean isMorningBriefReportWorking = false;
    private volatile boolean isNightBriefReportWorking = false;
    /**
     * Static, so the values from init outlive any one instance and are shared by every reader in
     * the package.
     */
    static String sAppName;
    static int sAppIconId;
    static AdConfig sAdConfig;
    static AmberViewBinder sAdViewBinder; // 用于渲染主界面广告的 ViewBinder 需要渲染的 ViewGroup 为 fl_ad_content
    static int sReportRealShowTime; // 准备执行 真正显示 简报界面的逻辑
    static AdLoadListener sAdLoadListener;
    static IShowBriefReport sShowBriefReportResponsibility;

    static ReportEventCallback sEventCallback;
    static ReportGuideEventCallback sGuideEventCallback;
    static ReportInfoListener sReportInfoListener;

    /**
     * Field initializers run before this body, so mOnScreenStatusListener is already assigned when
     * it is registered here.
     */
    private ReportMangerImpl() {
        ScreenStatusManager.getInstance().addScreenStatusListener(mOnScreenStatusListener);
    }

    @Override
    public boolean isMorningReportOpen(Context context) {
        return BriefReportPreference.isMorningSwitchOn(context);
    }

    @Override
    public boolean isNightReportOpen(Context context) {
        return BriefReportPreference.isNightSwitchOn(context);
    }

    @Override
    @Deprecated
    public boolean isNotificationReportOpen(Context context) {
        return BriefReportPreference.isOpenNotificationReport(context);
    }

    @Override
    public void setMorningReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.saveMorningSwitchOn(context, isOpen);
    }

    @Override
    public void setNightReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.saveNightSwitchOn(context, isOpen);
    }

    @Override
    @Deprecated
    public void setNotificationReportSwitch(Context context, boolean isOpen) {
        BriefReportPreference.setNotificationReport(context, isOpen);
    }

    @Override
    public void init(InitialConfig initialConfig) {
        // A null config is ignored and the earlier values stay. Otherwise all ten fields are
        // overwritten, including with null wherever a getter returns null.
        if (initialConfig != null) {
            sAppName = initialConfig.getAppName();
            sAppIconId = initialConfig.getAppIconId();
            sAdConfig = initialConfig.getAdConfig();
            sAdViewBinder = initialConfig.getAdViewBinder();
            sReportRealShowTime = initialConfig.getReportRealShowTime();
            sEventCallback = initialConfig.getReportEventCallback();
            sGuideEventCallback = initialConfig.getReportGuideEventCallback();
            sReportInfoListener = initialConfig.getReportInfoListener();
            sAdLoadListener = initialConfig.getAdLoadListener();
            sShowBriefReportResponsibility = initialConfig.getShowBriefReportResponsibility();
        }
    }

    @Override public void showReport(Context context, @ReportManger.BRIEF_REPORT_TYPE int type) {
        // Starts the guide activity for the given type without checking the switches or the
        // working flags.
        BriefReportManager.startBriefReportGuideActivity(context, type);
    }

    @Override
    public void startWork(Integer... args) {
        // A null or empty array means there is nothing to change.
        if (args == null || args.length == 0) {
            return;
        }

        // Uses the same lock as stopWork and isWorking, so a call with several types is applied as
        // one step with respect to the others.
        synchronized (ReportManger.class) {
            for (Integer type : args) {
                if (type == null) {
                    continue;
                }
                // The constants are int, so the Integer is unboxed and compared by value. Codes
                // other than 0 and 1 are skipped.
                if (type == BRIEF_REPORT_TYPE.TYPE_MORNING) {
                    isMorningBriefReportWorking = true;
                } else if (type == BRIEF_REPORT_TYPE.TYPE_NIGHT) {
                    isNightBriefReportWorking = true;
                }
            }
        }
    }

    @Override
    public void stopWork(Integer... args) {
        if (args == null || args.length == 0) {
            return;
        }

        synchronized (ReportManger.class) {
            for (Integer type : args) {
                if (type == null) {
                    continue;
                }
                if (type == BRIEF_REPORT_TYPE.TYPE_MORNING) {
                    isMorningBriefReportWorking = false;
                } else if (type == BRIEF_REPORT_TYPE.TYPE_NIGHT) {
                    isNightBriefReportWorking = false;
                }
            }
        }
    }

    @Override
    public boolean isWorking(Integer... args) {
        // A null or empty array counts as not working.
        if (args == null || args.length == 0) {
            return false;
        }

        synchronized (ReportManger.class) {
            // Starts true and is ANDed with the flag of each listed type, so every listed known
            // type must be working. For example, isWorking(0, 1) with morning on and night off
            // gives true & false = false, and isWorking(0, 7) gives false because 7 is unknown.
            // Null entries are skipped, so a call whose entries are all null returns true.
            boolean isWork = true;

            for (Integer type : args) {
                if (type == null) {
                    continue;
                }
                if (type == BRIEF_REPORT_TYPE.TYPE_MORNING) {
                    isWork &= isMorningBriefReportWorking;
                } else if (type == BRIEF_REPORT_TYPE.TYPE_NIGHT) {
                    isWork &= isNightBriefReportWorking;
                } else {
                    // 未知类型视为未工作
                    isWork = false;
                }
            }

            return isWork;
        }
    }

    private OnScreenStatusListener mOnScreenStatusListener = new OnScreenStatusListener() {
        @Override
        public void onScreenOn(Context applicationContext) {
        }

        @Override
        public void onScreenOff(Context applicationContext) {
            // With a listener set, the reports run only when the app's own package name equals the
            // name it returns. Without a listener, this check is skipped.
            if (sReportInfoListener != null) {
                String currTopPkg = applicationContext.getPackageName();
                String pkg = sReportInfoListener.getMainPkgName(applicationContext);
                if (!currTopPkg.equals(pkg)) {
                    return;
                }
            }

            // A new manager is created for each event. Both types can run in one screen-off,
            // morning first, each only if its flag is set.
            BriefReportManager manager = new BriefReportManager();
            if (isMorningBriefReportWorking) {
                manager.dealWithUnlockScreen4BriefReport(applicationContext, BRIEF_REPORT_TYPE.TYPE_MORNING);
            }
            if (isNightBriefReportWorking) {
                manager.dealWithUnlockScreen4BriefReport(applicationContext, BRIEF_REPORT_TYPE.TYPE_NIGHT);
            }
        }
    };

}
