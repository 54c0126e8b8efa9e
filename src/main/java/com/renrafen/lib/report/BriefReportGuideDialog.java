/*
 * Runs as a popup-style Activity that previews a morning or night brief report, picking text and
 * background from the report type passed in the launching Intent. Each lifecycle step and button
 * press is forwarded to the static callback in ReportMangerImpl whenever one is set. The check
 * button opens the full report, through a static hook if one is set or through BriefReportManager
 * otherwise. The screen listener added in initData is removed in onDestroy, and turning the screen
 * off closes the popup.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;

/**
 * 弹出窗口---全场天气报告引导问题
 */

public class BriefReportGuideDialog extends AppCompatActivity implements View.OnClickListener, OnScreenStatusListener {
    private View mClose;
    private View mSettings;
    private ImageView mIcon;
    private TextView mAppTitle;
    private TextView mContent;
    private TextView mCheck;
    private ImageView mBackground; // 弹窗背景图

    /**
     * Read from the REPORT_TYPE extra with default 0, so a launch without the extra is treated as
     * the morning report.
     */
    private @ReportManger.BRIEF_REPORT_TYPE
    int reportType;

    /**
     * Derived once from reportType and passed along with every callback so listeners can tell
     * which report day the popup belongs to.
     */
    private int mReportDayNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null until the
        // views exist; initData in turn writes into those views, so the three calls must keep this
        // order.
        setContentView(R.layout.lib_report_guide_dialog_layout);
        initView();
        initData();
    }


    private void initView() {
        mClose = findViewById(R.id.lib_report_img_guide_close);
        mSettings = findViewById(R.id.lib_report_img_guide_settings);

        mCheck = findViewById(R.id.lib_report_guide_check_btn);

        mIcon = findViewById(R.id.lib_report_guide_app_icon);
        mAppTitle = findViewById(R.id.lib_report_guide_app_title);
        mContent = findViewById(R.id.lib_report_guide_content);

        mBackground = findViewById(R.id.lib_report_img_guide_background);

        // Only these three views react to taps; the icon, title, content and background are
        // display-only.
        mClose.setOnClickListener(this);
        mSettings.setOnClickListener(this);

        mCheck.setOnClickListener(this);
    }


    private void initData() {
        // With no app name the title is hidden and the icon keeps whatever the layout defines;
        // otherwise the title reads, for example, "By Foo" and the icon comes from sAppIconId.
        if (TextUtils.isEmpty(ReportMangerImpl.sAppName)) {
            mAppTitle.setVisibility(View.GONE);
        } else {
            mAppTitle.setVisibility(View.VISIBLE);
            mAppTitle.setText("By " + ReportMangerImpl.sAppName);

            mIcon.setImageResource(ReportMangerImpl.sAppIconId);
        }

        // Same key that BriefReportManager uses when it puts the type into the launching Intent.
        reportType = getIntent().getIntExtra(BriefReportManager.REPORT_TYPE, 0);
        mReportDayNum = ReportUtil.getReportDay(reportType);

        // 通知上层显示弹出框
        if (ReportMangerImpl.sGuideEventCallback != null) {
            // Fired before the content text and background are chosen, so the listener sees the
            // popup while it is still only partly filled.
            ReportMangerImpl.sGuideEventCallback.onReportGuideOnCreate(this, reportType, mReportDayNum);
        }

        // Only 0 selects the morning variant; every other value, including 1, falls through to the
        // night text and background.
        if (reportType == 0) { // 早间报告预览
            mContent.setText(getResources().getString(R.string.brief_report_guide_morning_content));
            mBackground.setImageResource(R.drawable.lib_brief_report_guide_bg);
        } else { // 晚间报告预览
            mContent.setText(getResources().getString(R.string.brief_report_guide_night_content));
            mBackground.setImageResource(R.drawable.lib_brief_report_night_guide_bg);
        }

        // Paired with the removal in onDestroy so the manager never keeps this Activity after it
        // is gone.
        ScreenStatusManager.getInstance().addScreenStatusListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lib_report_img_guide_close) {
            if (ReportMangerImpl.sGuideEventCallback != null) {
                ReportMangerImpl.sGuideEventCallback.onReportGuideClickClose(this, reportType, mReportDayNum);
            }

            finish();
        } else if (v.getId() == R.id.lib_report_img_guide_settings) {
            if (ReportMangerImpl.sGuideEventCallback != null) {
                ReportMangerImpl.sGuideEventCallback.onReportGuideClickSettings(this, reportType, mReportDayNum);
            }
        } else if (v.getId() == R.id.lib_report_guide_check_btn) {
            if (ReportMangerImpl.sGuideEventCallback != null) {
                ReportMangerImpl.sGuideEventCallback.onReportGuideClickCheck(this, reportType, mReportDayNum);
            }

            // When no showBriefReport hook is set, the default path launches
            // BriefReportMainActivity with the same report type.
            if (ReportMangerImpl.sShowBriefReportResponsibility == null) {
                BriefReportManager.startBriefReportActivity(this, reportType);
            } else {
                ReportMangerImpl.sShowBriefReportResponsibility.showBriefReport(this, reportType);
            }

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is reported; super.onKeyDown still runs for every key, so the default
        // back handling is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ReportMangerImpl.sGuideEventCallback != null) {
                ReportMangerImpl.sGuideEventCallback.onReportGuideBackKeyClickClose(this, reportType, mReportDayNum);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScreenOn(Context context) {

    }

    @Override
    public void onScreenOff(Context context) {
        // Closing on screen off means the popup is never left waiting behind the lock screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first one, so a listener may see several resumes for
        // one popup.
        if (ReportMangerImpl.sGuideEventCallback != null) {
            ReportMangerImpl.sGuideEventCallback.onReportGuideOnResume(this, reportType, mReportDayNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ScreenStatusManager.getInstance().removeScreenStatusListener(this);

        if (ReportMangerImpl.sGuideEventCallback != null) {
            ReportMangerImpl.sGuideEventCallback.onReportGuideOnDestroy(this, reportType, mReportDayNum);
        }
    }
}
