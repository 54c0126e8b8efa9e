/*
 * Carries one permission request from Builder to PermissionsDog. The builder gathers permissions,
 * retry limits, flags, callbacks and rationale texts, build() copies them into final fields, and
 * request() hands the chain to PermissionsDog.getDefault(). Fields are package-private so code in
 * this package reads them directly.
 */
package arch.talent.permissions;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One request for a set of permissions, built with {@link PermissionsDog#newChain(Context)}.
 */
public final class Chain {

    final Context context;
    final String[] permissions;
    final int maxRationCount;
    final int maxRetryCount;
    final int flags;
    @Nullable
    final PermissionCallbacks callbacks;
    @Nullable
    private final Bundle rationaleBundle;

    private Chain(Builder builder) {
        context = builder.context;
        // The array and the Bundle are shared by reference, not copied, so every chain built from
        // one builder sees the same array and Bundle.
        permissions = builder.permissions;
        maxRationCount = builder.maxRationCount;
        maxRetryCount = builder.maxRetryCount;
        flags = builder.flags;
        callbacks = builder.callbacks;
        rationaleBundle = builder.rationaleBundle;
    }

    public void request() {
        PermissionsDog.getDefault().request(this);
    }

    /**
     * Texts of the rationale panel: key_title, key_positive, key_negative, key_rationale and
     * key_theme; null when none were given.
     */
    @Nullable
    public Bundle getRationaleBundle() {
        return rationaleBundle;
    }

    /**
     * Texts of the settings-guide panel; no builder call sets them, so the panel uses its own.
     */
    @Nullable
    public Bundle getGuideBundle() {
        return null;
    }

    public static final class Builder {
        private final Context context;
        /**
         * Empty by default rather than null; permissions is null only if requestPermissions is
         * passed a null array.
         */
        private String[] permissions = new String[0];
        /**
         * Both counts default to 0 when not set.
         */
        private int maxRationCount;
        private int maxRetryCount;
        private int flags;
        private PermissionCallbacks callbacks;
        private Bundle rationaleBundle;

        Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder requestPermissions(String... permissions) {
            // Varargs pass the caller's own array when one is given, so later writes to that array
            // show in the chain.
            this.permissions = permissions;
            return this;
        }

        /**
         * How many times the rationale panel may be shown before a Settings page is opened.
         */
        public Builder maxRationCount(int count) {
            maxRationCount = count;
            return this;
        }

        /**
         * How many more times a Settings page is opened when the user comes back without granting.
         */
        public Builder maxRetryCount(int count) {
            maxRetryCount = count;
            return this;
        }

        public Builder addFlags(int flags) {
            // ORs into the existing bits and never clears them. Example: addFlags(1) then
            // addFlags(4) leaves 5.
            this.flags |= flags;
            return this;
        }

        public Builder rationaleBundle(String title, String positive, String negative, String rationale, int theme) {
            // A fresh Bundle is made on each call, so a second call replaces all five values
            // rather than merging.
            Bundle bundle = new Bundle();
            bundle.putString("key_title", title);
            bundle.putString("key_positive", positive);
            bundle.putString("key_negative", negative);
            bundle.putString("key_rationale", rationale);
            bundle.putInt("key_theme", theme);
            rationaleBundle = bundle;
            return this;
        }

        public Builder callback(PermissionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Chain build() {
            // Can be called repeatedly; each chain gets the builder's values at that moment.
            return new Chain(this);
        }
    }
}
