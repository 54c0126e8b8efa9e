/*
 * Lazily created singleton that turns event calls into property maps, applies the privacy gate,
 * and hands them to an EcsEventManager for sending. Creating it first runs EventParamsUtil.init
 * and then builds the manager, which registers its network receiver and retries stored events.
 * getType reports 64 for this sink.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EcsEvent extends AbsEventAble {

    private EcsEventManager ecsEventManager;
    private static EcsEvent sInstance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized EcsEvent getInstance() {
        if (sInstance == null) {
            sInstance = new EcsEvent();
        }
        return sInstance;
    }

    private EcsEvent() {
        // 初始化参数
        EventParamsUtil.init();
        // Runs after EventParamsUtil.init because the manager's constructor can already resend
        // stored events, and that builds parameters from EventParamsUtil.
        ecsEventManager = new EcsEventManager();
    }

    /**
     * 设置用户属性
     */
    public void setUserProperties(@NonNull Map<String, String> userProperties) {
        ecsEventManager.setUserProperties(userProperties);
    }

    @Override
    public void logPurchase(Context applicationContext, BigDecimal amount, Currency currency) {
        // Uses the default sensitivity from the base class.
        logPurchase(applicationContext, getDefaultEventSensitivity(), amount , currency);
    }

    @Override
    public void logPurchase(Context applicationContext, boolean isSensitivity, BigDecimal amount, Currency currency) {
        // Only the amount goes out, as its float string under ltv_value; for example, 1.99 becomes
        // "1.99". The currency is not put in the map.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ltv_value", String.valueOf(amount.floatValue()));
        onSendEvent(applicationContext, "ltv_event", isSensitivity, null, properties);
    }

    @Override
    protected boolean onSendEvent(Context applicationContext, @NonNull String eventName, boolean isSensitivity, @Nullable String value, @Nullable Map<String, String> userProperties) {
        // Returns false and sends nothing when the manager is missing, the name is empty, or
        // PrivacyManager refuses this sensitivity.
        if (ecsEventManager == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        if (!PrivacyManager.getInstance().canSendEvent(applicationContext, isSensitivity)) {
            return false;
        }
        if (userProperties == null) {
            userProperties = new HashMap<>();
        }
        // A non-empty value is stored under the event name itself, in the caller's map when one
        // was passed. For example, name "open", value "home" and no map give {open=home}, sent as
        // param "open>home". With no value and no map, the event goes out without param.
        if (!TextUtils.isEmpty(value)) {
            userProperties.put(eventName, value);
        }
        if (userProperties.size() == 0) {
            ecsEventManager.sendEvent(eventName);
        } else {
            ecsEventManager.sendEvent(eventName, userProperties);
        }
        return true;
    }

    @Override
    public int getType() {
        return 64;
    }
}
