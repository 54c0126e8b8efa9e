/*
 * isSpecialApplyDevice returns true as soon as any of the four properties reads non-empty. get()
 * reaches the hidden android.os.SystemProperties class through reflection, and any failure returns
 * null, which TextUtils.isEmpty treats like an unset property.
 */
package arch.talent.permissions;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads system properties to recognise ROMs that control permissions through app ops.
 */
public final class SystemProperties {

    private static final String[] SPECIAL_ROM_KEYS = {
            "ro.miui.ui.version.name", "ro.build.version.emui", "ro.vivo.os.version", "ro.build.version.opporom"
    };

    private SystemProperties() {
    }

    public static boolean isSpecialApplyDevice() {
        for (String key : SPECIAL_ROM_KEYS) {
            if (!TextUtils.isEmpty(get(key))) {
                return true;
            }
        }
        return false;
    }

    private static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
