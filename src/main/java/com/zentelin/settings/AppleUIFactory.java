/*
 * Builds the two permission prompts that the permissions library asks this factory for: a
 * rationale dialog before a request is retried, and a guide dialog that points the user to the
 * system settings page. Both methods read optional texts from a bundle carried by the chain, fill
 * any gap with string resources, and hand the result to showDialog. The positive and negative
 * buttons each route back into the library through the dispatcher or the settings boost, so every
 * dialog ends by calling exactly one of its two listeners.
 */
package com.zentelin.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.PermissionUIFactory;
import arch.talent.permissions.proto.SettingsBoost;

import com.best.ilauncher.R;
import com.zentelin.dialog.AlertDialog;

public class AppleUIFactory implements PermissionUIFactory {

    /**
     * Positive asks the dispatcher to request the chain's permissions again; negative, or
     * cancelling the dialog, tells it the request was dropped.
     */
    @Override
    public void createShowRationPanel(@NonNull Activity activity, @NonNull PermissionDispatcher dispatcher, @NonNull Chain chain) {
        String title = null;
        String positive = null;
        String negative = null;
        String ration = null;
        int theme;
        Bundle bundle = chain.getRationaleBundle();
        // When no bundle is given every text falls back to a resource; getInt also yields 0 for a
        // missing key, so theme is 0 either way.
        if (bundle != null) {
            title = bundle.getString("key_title");
            positive = bundle.getString("key_positive");
            negative = bundle.getString("key_negative");
            ration = bundle.getString("key_rationale");
            theme = bundle.getInt("key_theme");
        } else {
            theme = 0;
        }
        // Only a null title is replaced, so an empty title from the bundle is kept, while the
        // other three texts fall back when null or empty.
        if (title == null) {
            title = activity.getString(R.string.title_rationale);
        }
        if (TextUtils.isEmpty(positive)) {
            positive = activity.getString(android.R.string.ok);
        }
        if (TextUtils.isEmpty(negative)) {
            negative = activity.getString(android.R.string.cancel);
        }
        if (TextUtils.isEmpty(ration)) {
            ration = activity.getString(R.string.rationale_ask);
        }
        showDialog(activity, title, ration, positive, negative, theme, view -> {
            // 重新请求.
            dispatcher.dispatchRequestPermission(chain);
        }, view -> {
            // 取消请求权限.
            dispatcher.dispatchCancelRequestPermission(chain);
        });
    }

    /**
     * Same text lookup as the rationale panel, but read from the chain's guide bundle with its own
     * default title and message; positive opens the settings page and negative finishes the boost.
     */
    @Override
    public void createShowSettingsGuidePanel(@NonNull Activity activity, SettingsBoost boost, @NonNull Chain chain) {

        String title = null;
        String positive = null;
        String negative = null;
        String ration = null;
        int theme;
        Bundle bundle = chain.getGuideBundle();
        if (bundle != null) {
            title = bundle.getString("key_title");
            positive = bundle.getString("key_positive");
            negative = bundle.getString("key_negative");
            ration = bundle.getString("key_rationale");
            theme = bundle.getInt("key_theme");
        } else {
            theme = 0;
        }
        if (title == null) {
            title = activity.getString(R.string.title_settings_dialog);
        }
        if (TextUtils.isEmpty(positive)) {
            positive = activity.getString(android.R.string.ok);
        }
        if (TextUtils.isEmpty(negative)) {
            negative = activity.getString(android.R.string.cancel);
        }
        if (TextUtils.isEmpty(ration)) {
            ration = activity.getString(R.string.rationale_ask_again);
        }
        showDialog(activity, title, ration, positive, negative, theme, v -> boost.goSettingsPage(chain), v -> boost.finishSettingsBoost(chain));
    }

    /**
     * The dialog is shown at once on the given activity, with one listener per button. Cancelling
     * it (back or a tap outside) answers as the negative button.
     */
    private void showDialog(Activity activity, String title, String ration, String positive, String negative, int theme,
                            View.OnClickListener clickPositive, View.OnClickListener clickNegative) {
        AlertDialog dialog = new AlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMsg(ration);
        dialog.setPositiveButton(positive, clickPositive);
        dialog.setNegativeButton(negative, clickNegative);
        // Passing null works because both listeners built in this file ignore their view argument.
        dialog.setOnCancelListener(d -> clickNegative.onClick(null));
        dialog.show();
    }
}
