/*
 * In debuggable builds, compares the ad platform creator classes that exist on the classpath with
 * the creators the app actually registered, and warns about gaps. check reads the debug flag and
 * logs the names of registered platforms. It then walks the fixed id-to-class table and
 * instantiates each class through createAdPlatformCreatorByReflect. Missing classes and id
 * mismatches go to logFailure. Classes that load correctly but have no entry in the passed map are
 * reported in one warning log line and a long, centred Toast posted to the main thread.
 * Non-debuggable apps skip all of this.
 */
package com.dorroto.sdk.amberadsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Keep
class AdPlatformCreatorsChecker {
    private static final String TAG = "AdPlatformChecker::";
    /**
     * Maps each expected platform id to the creator class that should report that same id. The
     * LinkedHashMap keeps the order of the static block, so the checks and the resulting name list
     * follow that order.
     */
    private static final Map<Integer, String> PLATFORM_CLASSNAME_MAP = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so the Toast can be shown even when check is called from a
     * background thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    static {
        PLATFORM_CLASSNAME_MAP.put(50002, "com.dorroto.sdk.amberadsdk.admob.AdMobAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50001, "com.dorroto.sdk.amberadsdk.facebook.FacebookAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50003, "com.dorroto.sdk.amberadsdk.mopub.MoPubAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50012, "com.dorroto.sdk.amberadsdk.smaato.SmaatoAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50011, "com.dorroto.sdk.amberadsdk.pubnative.PubNativeAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50013, "com.dorroto.sdk.amberadsdk.ironsource.IronSourceAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50015, "com.dorroto.sdk.amberadsdk.appmonet.AppMonetAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50019, "com.dorroto.sdk.amberadsdk.chartboost.ChartBoostAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50020, "com.dorroto.sdk.amberadsdk.unified.UnifiedAdPlatformCreator");
        PLATFORM_CLASSNAME_MAP.put(50008, "com.dorroto.sdk.amberadsdk.tt.TTAdPlatformCreator");
    }

    /**
     * platformCreatorMap holds the creators the app registered, keyed by platform id; check only
     * reads it and never changes it.
     */
    public static void check(@NonNull final Context context, @NonNull Map<Integer, IAdPlatformCreator> platformCreatorMap) {

        if (context == null) {
            return;
        }

        // Everything below runs only when FLAG_DEBUGGABLE is set in the application info.
        // Otherwise the method returns without any reflection, logging or UI.
        boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            List<String> alreadyIntegratedCreators = new ArrayList<>();
            for (Integer key : platformCreatorMap.keySet()) {
                alreadyIntegratedCreators.add(AdPlatformNameGetter.getPlatformName(key));
            }
            AmberAdLog.w(String.format("%s已集成的平台 ==> %s", TAG, TextUtils.join(",", alreadyIntegratedCreators)));

            List<String> needCheckCreatorList = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : PLATFORM_CLASSNAME_MAP.entrySet()) {
                int key = entry.getKey();
                String className = entry.getValue();
                // Each call creates a fresh instance that is used only to read its id. A null
                // result covers every load or instantiation failure.
                IAdPlatformCreator adPlatformCreator = createAdPlatformCreatorByReflect(className);
                if (adPlatformCreator == null) {
                    logFailure(key, className + " not found.");
                    continue;
                }
                // A class that loads but reports a different id than its table key is logged as a
                // failure. It is not counted as integrated-but-unconfigured.
                if (adPlatformCreator.getAdPlatformId() != entry.getKey()) {
                    logFailure(key, "平台Id不一致");
                    continue;
                }
                // Reaching this line means the class exists and its id matches. For example, if
                // the class under key 50002 returns 50002 but the caller's map has no entry for
                // 50002, that platform's name is collected.
                if (platformCreatorMap.get(key) == null) {
                    needCheckCreatorList.add(AdPlatformNameGetter.getPlatformName(key));
                }
            }

            if (needCheckCreatorList.size() > 0) {
                final String tip = String.format("广告库集成发现问题\n存在已集成未配置广告平台\n请核对\n%s", TextUtils.join(",", needCheckCreatorList));
                // Newlines are replaced by commas so the log warning stays on one line. The toast
                // text keeps its line breaks.
                AmberAdLog.w(TAG + tip.replace("\n", ","));

                // The Toast is created and shown on the main looper through the handler, using the
                // application context rather than the caller's context.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG);
                        try {
                            //noinspection ResourceType
                            int identifier = Resources.getSystem().getIdentifier("message", "id", "android");
                            TextView view = (TextView) toast.getView().findViewById(identifier);
                            view.setGravity(Gravity.CENTER);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * Returns a new instance of the named class, or null when the name is empty, the class can't
     * be found, it isn't an IAdPlatformCreator (asSubclass throws), or newInstance fails. Each
     * exception is printed, not rethrown.
     */
    private static IAdPlatformCreator createAdPlatformCreatorByReflect(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName(className);
            Class<? extends IAdPlatformCreator> adPlatformCreatorClass = clazz.asSubclass(IAdPlatformCreator.class);
            IAdPlatformCreator adPlatformCreator = adPlatformCreatorClass.newInstance();
            return adPlatformCreator;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes one warning combining the tag, the name resolved for the id and the reason, in the
     * form "TAG name reflect failure.==>reason".
     */
    private static void logFailure(int platformId, String currentErrorTip) {
        AmberAdLog.w(String.format("%s%s reflect failure.==>%s", TAG,
                AdPlatformNameGetter.getPlatformName(platformId), currentErrorTip));
    }
}
