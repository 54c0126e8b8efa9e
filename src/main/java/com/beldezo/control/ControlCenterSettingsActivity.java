/*
 * Lets the user turn the control center on or off and choose its edge, writing each change
 * straight into ScreenControlManager. Turning it on requires the overlay-window permission. While
 * it is off, the position title and radio group stay hidden. A custom title bar shows the screen
 * title.
 */
package com.beldezo.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.analytics.InstallAnalyticHelper;
import com.best.ilauncher.R;

import java.util.List;

public class ControlCenterSettingsActivity extends AppCompatActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, ControlCenterSettingsActivity.class));
	}

	private Switch mSwitch;
	private TextView mTitleTex;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_control_center);
		// Both init steps look up views, so they must follow setContentView.
		initTitleBar();
		initComponents();
	}

	private void initComponents() {
		mSwitch = findViewById(R.id.control_switch);
		final View positionView = findViewById(R.id.positionTitle);
		final ViewGroup parent = (ViewGroup) positionView.getParent();
		final RadioGroup radioGroup = findViewById(R.id.positionGroup);

		final ScreenControlManager controlManager = ScreenControlManager.getDefault();
		controlManager.checkControlMenu();
		boolean enabled = controlManager.isControlCenterSwitchOn();
		mSwitch.setChecked(enabled);
		// The radio group's children are indexed by position, so children 0, 1 and 2 must be left,
		// bottom and right for the checked state to match.
		if (!enabled) {
			radioGroup.setVisibility(View.GONE);
			positionView.setVisibility(View.GONE);
		}
		((RadioButton) radioGroup.getChildAt(controlManager.getControlMenuPosition())).setChecked(true);

		mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// Without overlay permission the switch is reset and a request starts; the reset
				// calls this listener again with false, running the off branch. A grant sets the
				// switch on again, re-entering here with the check passing.
				if (!meetConditions()) {
					buttonView.setChecked(false);
					requirePermission();
					return;
				}
				Analytics.on("control_center_on").at().asCommon();
				controlManager.switchControlCenter(true);
				// Animates the visibility changes made right after it within parent.
				TransitionManager.beginDelayedTransition(parent);
				positionView.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.VISIBLE);
			} else {
				Analytics.on("control_center_off").at().asCommon();
				controlManager.switchControlCenter(false);
				TransitionManager.beginDelayedTransition(parent);
				positionView.setVisibility(View.GONE);
				radioGroup.setVisibility(View.GONE);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids map to positions 0 left, 1 bottom and 2 right; any other id throws.
				switch (checkedId) {
					case R.id.leftRadio: {
						controlManager.setControlMenuPosition(0);
						break;
					}
					case R.id.bottomRadio: {
						controlManager.setControlMenuPosition(1);
						break;
					}
					case R.id.rightRadio: {
						controlManager.setControlMenuPosition(2);
						break;
					}
					default:
						throw new UnsupportedOperationException();
				}
			}
		});
	}

	private boolean meetConditions() {
		return PermissionsDog.hasPermission(this, 0, Manifest.permission.SYSTEM_ALERT_WINDOW);
	}

	private void requirePermission() {
		ScreenControlManager.getDefault().requestRequirePermissions(this, new PermissionCallbacks() {
			@Override
			public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean fromSystem) {
				mSwitch.setChecked(true);
				InstallAnalyticHelper.sendFirstEvent("permission_float_get");
			}

			@Override
			public void onPermissionDenied(int requestCode, @NonNull List<String> perms, @NonNull List<String> permanentlyDeniedPerms) {
				// A denial only shows the rationale toast, and the switch stays off.
				Toast.makeText(getApplicationContext(), R.string.float_window_rationale, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void setTitle(int titleId) {
		// Titles set before initTitleBar assigns mTitleTex are dropped; super is not called, so
		// only the custom view shows the title.
		if (mTitleTex != null) {
			mTitleTex.setText(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleTex != null) {
			mTitleTex.setText(title);
		}
	}

	private void initTitleBar() {
		Window window = getWindow();
		int visibility = window.getDecorView().getSystemUiVisibility();
		// Adds the light status bar flag to the existing flags, giving dark icons on the white
		// status bar set next.
		int newVisibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		getWindow().getDecorView().setSystemUiVisibility(newVisibility);
		getWindow().setStatusBarColor(Color.WHITE);

		View arrowBackKey = findViewById(R.id.arrowBackKey);
		arrowBackKey.setOnClickListener(v -> onBackPressed());
		mTitleTex = findViewById(R.id.titleTex);
		setTitle(R.string.control_center_title);
	}
}
