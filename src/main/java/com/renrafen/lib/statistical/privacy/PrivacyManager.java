/*
 * A singleton that reads one boolean flag from preferences and turns it into a per-event send
 * decision based on sensitivity. No code here writes the flag.
 */
package com.renrafen.lib.statistical.privacy;

import android.content.Context;

/**
 * The user's choice about data collection, kept in the "statistical_privacy" preferences.
 */
public class PrivacyManager {
    private static final PrivacyManager sInstance = new PrivacyManager();
    private static final String PREFS = "statistical_privacy";
    private static final String KEY_REFUSED = "user_refused_data_collection";

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        // Returns false when nothing is saved, so collection counts as allowed until the user
        // refuses it.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_REFUSED, false);
    }

    /**
     * A sensitive event is sent only when the user has not refused data collection.
     */
    public boolean canSendEvent(Context context, boolean isSensitivity) {
        // Non-sensitive events always pass; sensitive ones pass only when the flag is not set.
        return !isSensitivity || !isUserRefusedAuthorizeDataCollection(context);
    }
}
