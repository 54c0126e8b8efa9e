// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk;

public class AmberAdSdk {
    private static final AmberAdSdk INSTANCE = new AmberAdSdk();

    public static AmberAdSdk getInstance() {
        return INSTANCE;
    }

    /** Nothing to start: there are no ad networks behind this stand-in. */
    public void initSDK(String amberAppId, long firstOpenTime, boolean flag) {
    }
}
