/*
 * Holds one settings row: icon, title resource, whether an end arrow shows, a group id for
 * dividers, and the click action. Fields are final and set only through Builder.
 */
package com.zentelin.settings;

import android.view.View;

public class SettingsItem {

    public final int icon;
    public final int titleRes;
    public final boolean showArrow;
    public final int group;
    public final View.OnClickListener clickListener;

    /**
     * Copies the builder's current values, so later builder changes do not affect a built item.
     */
    private SettingsItem(Builder builder) {
        icon = builder.icon;
        titleRes = builder.titleRes;
        showArrow = builder.showArrow;
        group = builder.group;
        clickListener = builder.clickListener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private int icon;
        private int titleRes;
        /**
         * Rows show an arrow unless showArrow(false) is called; icon, title and group default to 0
         * and the listener to null.
         */
        private boolean showArrow = true;
        private View.OnClickListener clickListener;
        private int group;

        private Builder() {
        }

        public Builder icon(int val) {
            icon = val;
            return this;
        }

        public Builder titleRes(int val) {
            titleRes = val;
            return this;
        }

        public Builder showArrow(boolean val) {
            showArrow = val;
            return this;
        }

        public Builder group(int groups) {
            group = groups;
            return this;
        }

        public Builder clickListener(View.OnClickListener val) {
            clickListener = val;
            return this;
        }

        public SettingsItem build() {
            return new SettingsItem(this);
        }
    }
}
