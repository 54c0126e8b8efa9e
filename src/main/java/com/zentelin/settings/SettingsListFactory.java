/*
 * Builds the ordered list of settings rows shown by HomeSettingsActivity, each with its icon,
 * title, group and click action. Rows of a group are added next to each other because the list's
 * dividers only compare neighbours. The set-as-default row is built by getDefaultItem so the
 * activity can add it again on resume and recognise it by group and title. Click actions capture
 * the given context and open system settings screens, in-app screens, a store page, a mail draft
 * or a web page.
 */
package com.zentelin.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.Toast;

import com.android.launcher3.wallpaper.WallpaperPickActivity;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.best.ilauncher.R;
import com.zentelin.defaults.LauncherUtils;
import com.beldezo.control.ControlCenterSettingsActivity;
import com.beldezo.control.ScreenControlManager;

import java.util.ArrayList;
import java.util.List;

public final class SettingsListFactory {

    /**
     * Group ids only need to differ from their neighbours; the divider code checks equality, so
     * the values 0, 1, 2 and 3 carry no other meaning.
     */
    public static final int GROUP_DEFAULT = 0;

    private static final int GROUP_OWN_APPS = 1;

    private static final int GROUP_ABOUT = 1 << 1;

    private static final int GROUP_ASSIST_ACTION = 3;

    /**
     * Must keep GROUP_DEFAULT and R.string.set_default_launcher, which onResume uses to find this
     * row at position 0.
     */
    public static SettingsItem getDefaultItem(Context context) {
        return SettingsItem.newBuilder()
                .titleRes(R.string.set_default_launcher)
                .icon(R.drawable.icon_set_as_default_launcher)
                .showArrow(false)
                .group(GROUP_DEFAULT)
                .clickListener(v -> LauncherUtils.setDefaultLauncher(context))
                .build();
    }

    public static List<SettingsItem> getSettingsList(Context context) {
        List<SettingsItem> list = new ArrayList<>();

        // add the default launcher set item.
        if (!LauncherUtils.isDefaultLauncher(context)) {
            list.add(getDefaultItem(context));
        }

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.system_settings)
                .icon(R.drawable.icon_system_settings)
                .group(GROUP_DEFAULT)
                .clickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.wifi)
                .icon(R.drawable.icon_wifi)
                .group(GROUP_DEFAULT)
                .clickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.app_manager)
                .icon(R.drawable.ic_app_manager)
                .group(GROUP_DEFAULT)
                .clickListener((v) -> {
                    // Throwable is caught so a device without this settings screen shows a short
                    // toast instead of failing.
                    try {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                    } catch (Throwable t) {
                        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    }
                }).build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.sound)
                .icon(R.drawable.icon_sound)
                .group(GROUP_OWN_APPS)
                .clickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS)))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.wallpaper_button_text)
                .icon(R.drawable.icon_wallpaper)
                .group(GROUP_OWN_APPS)
                .clickListener(v -> context.startActivity(new Intent(context, WallpaperPickActivity.class)))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.weather_name)
                .icon(R.drawable.ic_small_weather)
                .group(GROUP_OWN_APPS)
                .clickListener(v -> WeatherActivity.start(context))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.control_center)
                .icon(R.drawable.ic_control_center)
                .group(GROUP_OWN_APPS)
                .clickListener(v -> ControlCenterSettingsActivity.launch(context))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.screen_lock)
                .icon(R.drawable.ic_screen_lock)
                .group(GROUP_OWN_APPS)
                .clickListener(v -> ScreenControlManager.getDefault().goScreenLockSettings(context))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.phone_info)
                .icon(R.drawable.icon_phone_info)
                .group(GROUP_ABOUT)
                .clickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS)))
                .build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.good_star)
                .icon(R.drawable.icon_5_star_rating)
                .group(GROUP_ABOUT)
                .clickListener((v) -> {
                    // Opens the store page for this app's own package via a market URI; if nothing
                    // handles that scheme the exception is caught and a toast shown.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    }
                }).build());


        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.feed_back)
                .icon(R.drawable.icon_feedback)
                .group(GROUP_ABOUT)
                .clickListener(v -> {
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps; subject and
                    // body are prefilled from resources, and a failed start is ignored.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:feedback@mail.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feed_back));
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.enter_your_suggestion));
                    try {
                        context.startActivity(intent);
                    } catch (Throwable e) {
                    }
                }).build());

        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.about)
                .icon(R.drawable.icon_about)
                .group(GROUP_ABOUT)
                .clickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/privacy"));
                    try {
                        context.startActivity(intent);
                    } catch (Throwable t) {
                    }
                }).build());

        // Kills the current process by its own pid; showArrow(false) because the row opens no
        // further screen.
        list.add(SettingsItem.newBuilder()
                .titleRes(R.string.restart_launcher)
                .icon(R.drawable.ic_small_launcher)
                .group(GROUP_ASSIST_ACTION)
                .showArrow(false)
                .clickListener(v -> Process.killProcess(Process.myPid()))
                .build());
        // The returned order is the display order, and the grouping above sets where the wide
        // dividers fall.
        return list;
    }
}
