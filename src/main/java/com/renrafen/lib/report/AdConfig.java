/*
 * Holds two ad ids that can only be filled through Builder; an id that is never set stays null.
 */
package com.renrafen.lib.report;

/**
 * The ad app and unit ids of the report screens.
 */
public class AdConfig {
    private String mAdAppId;
    private String mAdUnitId;

    private AdConfig() {
    }

    public String getAdAppId() {
        return mAdAppId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public static class Builder {
        /**
         * build returns this same instance. Setters called on the Builder after build therefore
         * still change the AdConfig already handed out.
         */
        private final AdConfig mAdConfig = new AdConfig();

        public Builder setAdAppId(String adAppId) {
            mAdConfig.mAdAppId = adAppId;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            mAdConfig.mAdUnitId = adUnitId;
            return this;
        }

        public AdConfig build() {
            return mAdConfig;
        }
    }
}
