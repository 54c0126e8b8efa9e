/*
 * Base of one statistics channel. A subclass supplies its channel bit, the default sensitivity of
 * its events, and how it sends purchases and named events. StatisticalManager calls onSendEvent
 * once per channel for every event.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * One statistics channel that StatisticalManager sends events to; getType() is its channel bit.
 */
public abstract class AbsEventAble {

    public abstract int getType();

    /**
     * Sensitive events are dropped when the user refused data collection (see PrivacyManager).
     */
    public boolean getDefaultEventSensitivity() {
        // Because this is true by default, events from sendAllEvent count as sensitive unless a
        // channel overrides it.
        return true;
    }

    public abstract void logPurchase(Context applicationContext, BigDecimal amount, Currency currency);

    public abstract void logPurchase(Context applicationContext, boolean isSensitivity, BigDecimal amount, Currency currency);

    /**
     * StatisticalManager always passes null as value and ignores the returned boolean.
     */
    protected abstract boolean onSendEvent(Context applicationContext, @NonNull String eventName, boolean isSensitivity,
                                           @Nullable String value, @Nullable Map<String, String> userProperties);
}
