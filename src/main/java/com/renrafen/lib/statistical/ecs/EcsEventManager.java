/*
 * Sends analytics events as HTTP GET query parameters and keeps failed ones for retry. Each event
 * gets an id, a uid and a millisecond timestamp, is flattened into one parameter map with device
 * and locale values, and is sent asynchronously through NetManager. A failed send stores the map
 * in EventDatabase, and a successful one deletes the row with that id. At construction and on
 * every connectivity broadcast, if the network is up, all stored events are rebuilt and sent again
 * on a background thread. User properties set through setUserProperties go with every event built
 * afterwards, including resends.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.statistical.ecs.db.Event;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class EcsEventManager {
    private final String TAG = EcsEventManager.class.getSimpleName();

    private final String ECS_SERVICE = "https://ecs.events.example/e.php";      // 地址
    private final String EVENT_PARAM_KEY_IMEI = "imei";                       // IMEI
    private final String EVENT_PARAM_KEY_ANDROID_ID = "android_id";           // AndroidID
    private final String EVENT_PARAM_KEY_FTIME = "ftime";                     // 首次安装时间
    private final String EVENT_PARAM_KEY_LOCAL_TIME = "local_time";           // 当地时间
    private final String EVENT_PARAM_KEY_LOCAL_ZONE = "local_zone";           // 当地时区
    private final String EVENT_PARAM_KEY_IS_RESEND = "is_resend";             // 是否重发
    private final String EVENT_PARAM_KEY_PROPERTIES = "properties";           // key1>value1|key2>value2|.......
    private final String EVENT_PARAM_KEY_DEVICE_AD_ID = "device_ad_id";       // Google AdvertisingID
    private final String EVENT_PARAM_KEY_FIREBASE_INSTANCE_ID = "firebase_instance_id"; // Firebase-Instance-ID
    private final String EVENT_PARAM_KEY_FACEBOOK_DEEP_LINK = "deep_link";    // facebookDeep
    public static final String EVENT_PARAM_KEY_EVENT_NAME = "event_name";     // 事件名
    public static final String EVENT_PARAM_KEY_PARAM = "param";               // 参数
    public static final String EVENT_PARAM_KEY_UID = "uid";                   // uid
    public static final String EVENT_PARAM_KEY_TIMESTAMP = "t";               // 当前时间戳
    public static final String EVENT_PARAM_KEY_ID = "id";                     // eventId

    /**
     * Global properties attached to every event under "properties". They are replaced only through
     * setUserProperties.
     */
    private Map<String, String> userProperties = new HashMap<>();
    private EventDatabase eventDatabase;

    /**
     * Reads the context from GlobalConfig, which must already hold one, because it is used at once
     * to open the database and register the receiver. Stored events are checked once right away.
     */
    EcsEventManager() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        eventDatabase = EventDatabase.getInstance(context);
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new NetWorkReceiver(),filter);
        checkFailEvent();
    }

    /**
     * Both overloads build a fresh parameter map with a new id and timestamp, then send it.
     */
    void sendEvent(String eventName) {
        Map<String, String> eventParams = createEventParams(eventName);
        onSend(eventParams);
    }

    void sendEvent(String eventName, Map<String, String> userProperties) {
        Map<String, String> eventParams = createEventParams(eventName, userProperties);
        onSend(eventParams);
    }

    private void onSend(Map<String, String> eventParams) {
        // The callback captures eventParams, so the id used on success and the map stored on
        // failure both belong to this request.
        NetManager.getInstance().fastRequestStringAsync(null, ECS_SERVICE, Method.GET, null, Params.create(eventParams), new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable Context context, String response) {
                        String eventId = eventParams.get(EVENT_PARAM_KEY_ID);
                        // Removes the stored row with this id. This is how a resent event leaves
                        // the store after it succeeds.
                        eventDatabase.deleteEvent(eventId);
                    }

                    @Override
                    public void onFailed(@Nullable Context context, int errorCode, String errorMsg) {
                        // The whole parameter map is stored, so checkFailEvent can rebuild and
                        // resend it later.
                        eventDatabase.addFailEvent(eventParams);
                    }

                    @Override
                    public void onComplete(@Nullable Context context) {
                    }
                });
    }

    /**
     * 设置用户属性
     */
    synchronized void setUserProperties(@NonNull Map<String, String> userProperties) {
        // Replaces the whole set rather than merging. The entries are copied, so later changes to
        // the caller's map do not reach events.
        this.userProperties.clear();
        this.userProperties.putAll(userProperties);
    }

    /**
     * 拼接发送参数
     */
    private Map<String, String> createEventParams(String eventName) {
        return createEventParams(eventName, null);
    }

    private Map<String, String> createEventParams(String eventName, Map<String, String> userProperties) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String deviceId = "";
        try {
            deviceId = DeviceId.getDeviceId(context);
        } catch (Throwable e) {
            Log.e(TAG, "EcsEventManager:  未依赖 Device 库 " + e.getMessage());
        }
        // Falls back to EventParamsUtil.getUID when the device id is empty or the device call
        // throws. Catching Throwable also covers errors such as NoClassDefFoundError when that
        // library is absent at run time.
        String uid = TextUtils.isEmpty(deviceId) ? EventParamsUtil.getUID() : deviceId;
        // The id is the MD5 of name, timestamp, uid and package joined with no separator. For
        // example, "open" + "1000" + "u1" + "pkg" hashes "open1000u1pkg" to 32 lowercase hex
        // digits.
        String eventId = textToMD5L32(eventName + timeStamp + uid + context.getPackageName());
        // Per-event properties become the param string, which is "" when there are none.
        String eventUserProperties = map2ParamsString(userProperties);
        Event event = new Event();
        event.setId(eventId);
        event.setUid(uid);
        event.setEventTime(timeStamp);
        event.setEventName(eventName);
        event.setEventParams(eventUserProperties);
        return createEventParams(event);
    }

    /**
     * Shared by new sends and resends. t and local_time come from the stored event time, so a
     * resend keeps its original moment, while the zone, device values and global properties are
     * read now.
     */
    private Map<String, String> createEventParams(Event event) {
        Map<String, String> eventParams = new HashMap<>();

        String localTime = EventParamsUtil.getLocalTime(event.getEventTime());
        String localZone = EventParamsUtil.getLocalZone();
        String deviceAdId = EventParamsUtil.getAdvertisingId();
        String firebaseInstanceId = EventParamsUtil.getFirebaseAppInstanceId();
        String facebookDeepLink = EventParamsUtil.getDeepLink();
        String imei = EventParamsUtil.getIMEI();
        String androidId = EventParamsUtil.getAndroidId();
        long firstInstallTime = EventParamsUtil.getFirstInstallTime();

        eventParams.put(EVENT_PARAM_KEY_ID, event.getId());
        eventParams.put(EVENT_PARAM_KEY_TIMESTAMP, event.getEventTime()); //ms
        eventParams.put(EVENT_PARAM_KEY_EVENT_NAME, event.getEventName());
        eventParams.put(EVENT_PARAM_KEY_UID, event.getUid());
        eventParams.put(EVENT_PARAM_KEY_IS_RESEND, event.getIsResend());
        eventParams.put(EVENT_PARAM_KEY_LOCAL_TIME, localTime);
        eventParams.put(EVENT_PARAM_KEY_LOCAL_ZONE, localZone);
        eventParams.put(EVENT_PARAM_KEY_DEVICE_AD_ID, deviceAdId);
        eventParams.put(EVENT_PARAM_KEY_FIREBASE_INSTANCE_ID, firebaseInstanceId);
        eventParams.put(EVENT_PARAM_KEY_FACEBOOK_DEEP_LINK, facebookDeepLink);
        eventParams.put(EVENT_PARAM_KEY_IMEI, imei);
        eventParams.put(EVENT_PARAM_KEY_ANDROID_ID, androidId);
        eventParams.put(EVENT_PARAM_KEY_FTIME, String.valueOf(firstInstallTime));  //ms

        String property = event.getEventParams();
        // param is added only when the event has its own properties, and properties only when
        // global ones are set.
        if (!TextUtils.isEmpty(property)) {
            eventParams.put(EVENT_PARAM_KEY_PARAM, property);
        }

        String userProperties = map2ParamsString(this.userProperties);
        if (!TextUtils.isEmpty(userProperties)) {
            eventParams.put(EVENT_PARAM_KEY_PROPERTIES, userProperties);
        }
        return eventParams;
    }

    /**
     * 将 Map 转换为 key1>value1|key2>value2|......
     */
    private String map2ParamsString(Map<String, String> properties) {
        // A null or empty map gives "", which callers treat as no properties.
        if (properties == null || properties.isEmpty()) {
            return "";
        }
        // Each entry becomes key>value| and the final | is then cut: {a=1, b=2} gives "a>1|b>2|"
        // and then "a>1|b>2". The order follows HashMap iteration, so it is not fixed, and a null
        // value is written as "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append(">");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("|");
        }
        String result = stringBuilder.toString();
        result = result.substring(0, result.length() -1);
        return result;
    }

    /**
     * 转 MD5 32 位 小写
     */
    private String textToMD5L32(String str) {
        // Empty input returns "" without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the default charset, so the hash of non-ASCII text follows that
            // charset.
            md.update(str.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b: digest) {
            // Masks the signed byte to 0..255 and pads it to two hex digits: byte -1 gives 255 and
            // "ff", and byte 10 gives "0" then "a", i.e. "0a". The 16 digest bytes give 32
            // characters.
            int value = b & 0xFF;
            if (value < 16) {
                builder.append(0);
            }
            builder.append(Integer.toHexString(value));
        }
        return builder.toString();
    }

    /**
     * 有网络时检查发送失败的事件并重新请求
     */
    private void checkFailEvent() {
        Context globalContext = GlobalConfig.getInstance().getGlobalContext();
        // Without a network nothing is read, and the next connectivity broadcast tries again.
        if (!NetUtil.hasNetWork(globalContext)) {
            return;
        }

        // Database reads and rebuilds run on a newly created single-thread executor, off the
        // calling thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Event> failEvent = eventDatabase.getAllEvent();
                if (failEvent.isEmpty()) {
                    return;
                }
                Log.d(TAG, "checkFailEvent: " + failEvent.size());
                for (Event event : failEvent) {
                    // Each stored event is rebuilt from its saved fields and goes through onSend,
                    // so it is deleted on success and stored again on failure.
                    Map<String, String> eventParams = createEventParams(event);
                    onSend(eventParams);
                }
            }
        });
    }

    /**
     * Registered in the constructor for connectivity changes. It fires whether the network came up
     * or went down, and checkFailEvent returns early when there is no network.
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkFailEvent();
        }
    }
}
