/*
 * Holds the browser's fixed configuration: colors, default user agent and UI designer, copied from
 * a Builder into public final fields. A builder comes only from newBuilder(). Each setter stores
 * one value and returns the same builder for chaining. build() copies the current values, so
 * changing the builder afterwards does not alter a module already built. Values never set stay 0
 * for colors and null for the user agent and designer.
 */
package com.garralia.core;

/**
 * Browser configuration: UI colors, default user agent and UI designer.
 */
public final class SafariConfigModule {

    public final int primaryColor;
    public final int accentColor;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final int primaryDarkColor;
    public final String defaultUserAgent;
    public final SafariUIDesigner mUIDesigner;

    /**
     * Private, so instances come only from Builder.build().
     */
    private SafariConfigModule(Builder builder) {
        this.primaryColor = builder.primaryColor;
        this.accentColor = builder.accentColor;
        this.primaryTextColor = builder.primaryTextColor;
        this.secondaryTextColor = builder.secondaryTextColor;
        this.primaryDarkColor = builder.primaryDarkColor;
        this.defaultUserAgent = builder.defaultUserAgent;
        this.mUIDesigner = builder.mUIDesigner;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private int primaryColor;
        private int accentColor;
        private int primaryTextColor;
        private int secondaryTextColor;
        private int primaryDarkColor;
        private String defaultUserAgent;
        private SafariUIDesigner mUIDesigner;

        /**
         * Private, so builders come only from SafariConfigModule.newBuilder().
         */
        private Builder() {
        }

        public Builder primaryColor(int color) {
            this.primaryColor = color;
            return this;
        }

        /**
         * The accent color, used to tint enabled actions.
         */
        public Builder accentColor(int color) {
            this.accentColor = color;
            return this;
        }

        public Builder primaryTextColor(int color) {
            this.primaryTextColor = color;
            return this;
        }

        public Builder secondaryTextColor(int color) {
            this.secondaryTextColor = color;
            return this;
        }

        public Builder primaryDarkColor(int color) {
            this.primaryDarkColor = color;
            return this;
        }

        public Builder defaultUserAgent(String userAgent) {
            this.defaultUserAgent = userAgent;
            return this;
        }

        public Builder uiDesigner(SafariUIDesigner module) {
            this.mUIDesigner = module;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new, separate module with the
         * builder's current values.
         */
        public SafariConfigModule build() {
            return new SafariConfigModule(this);
        }
    }
}
