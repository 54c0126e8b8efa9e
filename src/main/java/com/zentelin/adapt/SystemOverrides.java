/*
 * Provides a rounded-square icon shape as an Android Path, and can install the same shape by
 * replacing a static system Resources field with an IconShapeOverride.ResourcesOverride. Because
 * one path string feeds both the clip path and the override, clipping and the installed shape
 * match. apply needs Android O or later. It succeeds only while that field still holds the
 * Resources.getSystem() object.
 */
package com.zentelin.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import com.android.launcher3.Utilities;
import com.android.launcher3.graphics.IconShapeOverride;

public class SystemOverrides {
    /**
     * Corner size in the 0 to 100 path space; each straight edge runs from 24 to 76.
     */
    private static final int CUR_SIZE = 24;
    /**
     * Four lines joined by cubic curves whose control points sit at the square's corners, e.g.
     * from (24,0) bending toward (0,0) and ending at (0,24).
     */
    private static final String SQUARE_PATH =
            "M" + CUR_SIZE + ",0C" + CUR_SIZE + ",0" + " 0,0" + " 0," + CUR_SIZE + "L0," + (100 - CUR_SIZE) + "C" + 0 + "," + (100 - CUR_SIZE) + " " + 0 + "," + 100 + " " + CUR_SIZE + "," + 100 +
                    "L" + (100 - CUR_SIZE) + "," + 100 + "C" + (100 - CUR_SIZE) + "," + 100 + " " + 100 + "," + 100 + " " + 100 + "," + (100 - CUR_SIZE) +
                    "L" + 100 + "," + CUR_SIZE + "C" + 100 + "," + CUR_SIZE + " " + 100 + "," + 0 + " " + (100 - CUR_SIZE) + "," + 0 + "L" + CUR_SIZE + "," +
                    0 + "z";
    /**
     * 作为对图标进行切割用的形状，坐标系范围为 0~100。
     */
    @SuppressLint("RestrictedApi")
    private static final Path sClipPath = PathParser.createPathFromPathData(SQUARE_PATH);

    /**
     * The one shared instance, so any change made through it is seen by every caller;
     * getClipPathCopy returns an independent Path.
     */
    public static Path getGlobalClipPath() {
        return sClipPath;
    }

    static Path getClipPathCopy() {
        return new Path(sClipPath);
    }

    /**
     * 判断调用系统相关的代码是否可用
     *
     * @param context context
     * @return true可用，false不可用
     */
    private static boolean isSupported(Context context) {
        if (!Utilities.ATLEAST_OREO) {
            return false;
        }
        try {
            // True only while the static field still holds the original system Resources, so an
            // installed override or an unreadable field gives false.
            return IconShapeOverride.getSystemResField().get(null) == Resources.getSystem();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 应用图标修改，该方法支持SDK 26及以上版本
     *
     * @param context context
     */
    public static boolean apply(Context context) {
        if (!Utilities.ATLEAST_OREO) {
            return false;
        }
        if (!isSupported(context)) {
            return false;
        }
        // Any exception, whether from building the override or writing the field, returns false
        // before the field is changed.
        try {
            @SuppressLint("PrivateApi")
            Resources res = new IconShapeOverride.ResourcesOverride(Resources.getSystem(), IconShapeOverride.getConfigResId(), SQUARE_PATH);
            IconShapeOverride.getSystemResField().set(null, res);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }
}
