/*
 * Adds flag bit 4 to the characteristics only on API 21 and 22 when SystemProperties reports a
 * special device. In any other case it returns the value unchanged: with characteristics 1 such a
 * device gives 5, and 6 stays 6 because bit 4 is already set.
 */
package arch.talent.permissions.impls.markers;

import android.content.Context;
import android.os.Build;

import arch.talent.permissions.SystemProperties;
import arch.talent.permissions.proto.CharacteristicsMarker;

/**
 * 默认的权限特性标记
 *
 */
public class DefaultCharacterMarkers implements CharacteristicsMarker {

    @Override
    public int compatCharacteristics(Context context, String[] permissions, int characteristics) {
        // 在 5.x 的特殊设备上追加标记位 4
        if ((characteristics & 4) == 0) {
            // The range is API 21 inclusive to 23 exclusive, so API 23 and above never get the
            // bit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (SystemProperties.isSpecialApplyDevice()) {
                    characteristics |= 4;
                }
            }
        }

        return characteristics;
    }
}
