/*
 * Counts launches of the system camera and decides when to show a one-time dialog promoting a
 * fixed camera app. isDefaultCamera compares an intent's component package with the first system
 * app that handles image capture, cached in a static field. addClickDefaultCameraCount increments
 * a counter in a private preferences file. isShowCameraFlowDialog is true only when that count is
 * exactly 2 and the dialog has not yet been shown. showCameraFlowDialog marks the dialog as shown
 * before it checks whether the promoted app is installed, so the dialog is offered at most once
 * even when it is skipped.
 */
package com.android.launcher3.flow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.tools.ToolUtils;
import com.android.launcher3.R;
import com.android.launcher3.analytics.Analytics;

import java.util.List;

public final class CameraFlowUtils {
	
	/**
	 * Filled only when a system camera is found; otherwise it stays empty and the package query
	 * runs again on the next call.
	 */
	private static String sDefaultCameraPackage;
	private static String SP_NAME = "camera_flow";
	private static String KEY_IS_SHOW_CAMERA_DIALOG = "key_is_show_camera_dialog";
	private static String KEY_CAMERA = "key_camera";
	private static String CAMERA_PACKAGE_NAME = "selfie.camera.photo.snap.instagram.filter.beauty";
	
	/**
	 * 判断 intent 是否指向系统默认相机
	 */
	public static boolean isDefaultCamera(Context context, Intent intent) {
		ComponentName componentName = intent.getComponent();
		// An intent without an explicit component never matches, and neither does any intent when
		// no system camera was found, since equals(null) is false.
		return componentName != null &&
				componentName.getPackageName().equals(getDefaultCameraPackage(context));
	}
	
	public static void addClickDefaultCameraCount(Context context) {
		long times = getSharedPreferences(context).getLong(KEY_CAMERA, 0);
		// apply() updates the in-memory value at once and writes to disk in the background.
		getSharedPreferences(context).edit().putLong(KEY_CAMERA, times + 1).apply();
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	
	public static boolean isShowCameraFlowDialog(Context context) {
		boolean isFirst = getSharedPreferences(context).getBoolean(KEY_IS_SHOW_CAMERA_DIALOG, true);
		long times = getSharedPreferences(context).getLong(KEY_CAMERA, 0);
		// Exact equality means only the second click qualifies: after one click the count is 1
		// (false), after two it is 2 (true if not yet shown), and from 3 on it is never true.
		return times == 2 && isFirst;
	}
	
	@Nullable
	private static String getDefaultCameraPackage(Context context) {
		if (!TextUtils.isEmpty(sDefaultCameraPackage)) {
			return sDefaultCameraPackage;
		}
		
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, 0);
		if (resInfoList != null && !resInfoList.isEmpty()) {
			// The first resolving activity whose app has FLAG_SYSTEM wins, so the order returned
			// by queryIntentActivities decides between several system cameras.
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				try {
					ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
					if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {//系统相机
						sDefaultCameraPackage = packageName;
						return packageName;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public static void showCameraFlowDialog(Context context) {
		// Cleared first so isShowCameraFlowDialog stays false from now on, even when the app is
		// already installed and no dialog appears.
		getSharedPreferences(context).edit().putBoolean(KEY_IS_SHOW_CAMERA_DIALOG, false).apply();
		if (isAppInstalled(context)) {
			return;
		}
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_flow, null);
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
				.setView(dialogView)
				.setCancelable(false)
				.create();
		// A tap anywhere on the dialog body starts the download and logs a click; the close button
		// below only dismisses.
		dialogView.setOnClickListener(v -> {
			DownloadAppManager.getInstance().downloadApp(context, CAMERA_PACKAGE_NAME, null);
			Analytics.on("camera_popup_click").at().asDefault();
			dialog.dismiss();
		});
		dialogView.findViewById(R.id.dialog_camera_close).setOnClickListener(view -> dialog.dismiss());
		dialog.show();
		// Window attributes are changed after show(). The width is the screen width minus 16 dp on
		// each side, e.g. 1080 px minus 2 * 48 px at density 3 gives 984 px.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(null);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			int padding = ToolUtils.dp2px(context, 16.0F);
			int width = Resources.getSystem().getDisplayMetrics().widthPixels;
			params.width = width - padding * 2;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
		Analytics.on("camera_popup_show").at().asDefault();
	}
	
	private static boolean isAppInstalled(Context context) {
		PackageManager packageManager = context.getPackageManager();
		boolean isInstalled;
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(CAMERA_PACKAGE_NAME, 0);
			isInstalled = applicationInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isInstalled = false;
		}
		return isInstalled;
	}
	
}
