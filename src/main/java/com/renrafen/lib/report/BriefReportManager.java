/*
 * Decides when the brief-report guide popup appears and starts the guide and full-report
 * Activities. dealWithUnlockScreen4BriefReport runs once per screen unlock. It keeps per-day
 * morning and night unlock counters in BriefReportPreference, clears them when the stored date
 * changes, and on the second counted unlock inside the matching time window calls
 * startBriefReportGuideActivity. That method notifies the static guide callback and then starts
 * BriefReportGuideDialog with the REPORT_TYPE extra. getReportBgDrawableId separately maps weather
 * codes to report background images.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.weatherdata.utils.DateUtils;

import java.util.Calendar;

class BriefReportManager {

    /**
     * Intent extra key read back by BriefReportGuideDialog and shared by both launch methods here.
     */
    public static final String REPORT_TYPE = "report_type";

    /**
     * Number of unlocks within one time window that triggers the guide; a value of 2 means the
     * second unlock shows it.
     */
    private static final int UNLOCK_INDEX_TO_REPORT = 2;

    public BriefReportManager() {}

    /**
     * 显示全屏天气项目首页
     */
    public static boolean startBriefReportActivity(Context context, @ReportManger.BRIEF_REPORT_TYPE int type) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, BriefReportMainActivity.class);
            // NEW_TASK lets a non-Activity Context, such as the one passed from an unlock handler,
            // start an Activity; CLEAR_TOP reuses an existing instance in the task instead of
            // stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(REPORT_TYPE, type);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 显示报告引导问题的弹出框
     */
    public static boolean startBriefReportGuideActivity(Context context, @ReportManger.BRIEF_REPORT_TYPE int type) {
        if (ReportMangerImpl.sGuideEventCallback != null) {
            // The request callback fires before the launch attempt, so it is reported even when
            // startActivity later throws.
            ReportMangerImpl.sGuideEventCallback.onRequestShowReportGuide(context, type, ReportUtil.getReportDay(type));
        }

        try {
            Intent intent = new Intent();
            intent.setClass(context, BriefReportGuideDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(REPORT_TYPE, type);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * //1. 每次解锁屏幕, 判断时间段
     * //2. 在规定时间, 然后计数unlock++
     * //3. unlock == N; 显示引导弹出框
     */
    public void dealWithUnlockScreen4BriefReport(Context context, @ReportManger.BRIEF_REPORT_TYPE int type) {
        String currentDate = BriefReportPreference.getCurrentDate(context);
        // Dates are compared as yyyyMMdd strings, so the counters reset at local midnight.
        String nativeDate = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd");

        // 第一次解锁初始化时间
        if (TextUtils.isEmpty(currentDate)) {
            BriefReportPreference.saveCurrentDate(context, nativeDate);
        }

        // 如果不是同一天, 那么解锁次数重置为0;
        if (!currentDate.equals(nativeDate)) {
            BriefReportPreference.saveUnlockTimesInMorning(context, 0);
            BriefReportPreference.saveUnlockTimesInNight(context, 0);

            BriefReportPreference.saveCurrentDate(context, nativeDate);
        }

        // The window is taken from the current hour, and the type argument must match it; an
        // unlock outside both windows changes nothing but the date bookkeeping.
        int reportType = getReportType();
        int nowUnLockTimes = UNLOCK_INDEX_TO_REPORT;
        switch (reportType) {
            case 0: // 早间报告
                if (type != 0) {
                    return;
                }
                if (BriefReportPreference.isMorningSwitchOn(context)) {
                    int unlockTime = BriefReportPreference.readUnlockTimesInMorning(context);
                    //未达到约定次数时计数加一，达到时显示引导弹出框
                    if (unlockTime < nowUnLockTimes) {
                        int newUnlockTimes = unlockTime + 1;
                        BriefReportPreference.saveUnlockTimesInMorning(context, newUnlockTimes);
                        if (newUnlockTimes == nowUnLockTimes) {
                            // Reaching the morning threshold clears the night counter and
                            // increments the stored morning report count before the guide
                            // launches.
                            BriefReportPreference.saveUnlockTimesInNight(context, 0);
                            BriefReportPreference.saveMorningReportTime(context, BriefReportPreference
                                .getMorningReportTime(context) + 1);
                            startBriefReportGuideActivity(context, 0);
                        }
                    }
                }
                break;
            case 1: // 晚间报告
                if (type != 1) {
                    return;
                }
                if (BriefReportPreference.isNightSwitchOn(context)) {
                    int unlockTime = BriefReportPreference.readUnlockTimesInNight(context);
                    //未达到约定次数时计数加一，达到时显示引导弹出框
                    if (unlockTime < nowUnLockTimes) {
                        int newUnlockTimes = unlockTime + 1;
                        BriefReportPreference.saveUnlockTimesInNight(context, newUnlockTimes);
                        if (newUnlockTimes == nowUnLockTimes) {
                            BriefReportPreference.saveNightReportTime(context, BriefReportPreference
                                .getNightReportTime(context) + 1);
                            // The night branch mirrors the morning one, clearing the morning
                            // counter and incrementing the night report count when the guide
                            // fires.
                            BriefReportPreference.saveUnlockTimesInMorning(context, 0);
                            startBriefReportGuideActivity(context, 1);
                        }
                    }
                }
                break;
            case -1: // 非早间或晚间报告时间段
            default: // do nothing
                break;
        }
    }

    /**
     * 获取时间段，早间还是晚间，根据当前时间判断
     */
    private int getReportType() {
        Calendar calendar = Calendar.getInstance();
        // Hours 6 to 10 inclusive give 0 and 19 to 23 give 1, so 10:59 is still morning, while
        // 11:00 and 18:59 give -1.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //早间时间段
        if (hour >= 6
                && hour <= 10) {
            return 0;
        } else if (hour >= 19
                && hour <= 23) {
            return 1;
        }
        return -1;
    }


    /**
     * 根据天气类型，找到当日的背景图
     * @param weatherCode
     */
    public static int getReportBgDrawableId(int weatherCode) {
        // Several codes share one background each; any code not listed, including 0 or a negative
        // value, falls to the unknown background in the default branch.
        switch (weatherCode) {
            case 1:
            case 33:
                return R.drawable.lib_report_bg_sunny;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
            case 38:
                return R.drawable.lib_report_bg_cloudy;
            case 5:
            case 11:
            case 37:
                return R.drawable.lib_report_bg_fog_mist;
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 39:
            case 40:
            case 41:
            case 42:
                return R.drawable.lib_report_bg_rain;
            case 16:
            case 17:
                return R.drawable.lib_report_bg_thunderstorm;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 29:
            case 43:
            case 44:
                return R.drawable.lib_report_bg_snow;
            case 25:
                return R.drawable.lib_report_bg_hail;
            case 30:
                return R.drawable.lib_report_bg_very_hot;
            case 31:
                return R.drawable.lib_report_bg_very_cold;
            case 32:
                return R.drawable.lib_report_bg_storm;
            default:
                return R.drawable.lib_report_bg_unkown;
        }
    }

}
