/*
 * Reads the TextAppearance styleable array and the index of its text color, text size and four
 * shadow attributes by reflection on a hidden framework class, then publishes them as static
 * finals. Any failure is printed and leaves the array null and the indices 0, so callers must
 * check sTextAppearanceAttrs before using it.
 */
package com.renrafen.theme.extractor;

import java.lang.reflect.Field;

public class SystemRIds {

    private static final String sR = "com.android.internal.R$styleable";
    public static final int[] sTextAppearanceAttrs;
    public static final int sAttr_textColor;
    public static final int sAttr_textSize;

    public static final int sAttr_shadowColor;
    public static final int sAttr_shadowDx;
    public static final int sAttr_shadowDy;
    public static final int sAttr_shadowRadius;


    static {
        // Values go through locals because each final field may be assigned only once, after the
        // try. A failure midway keeps what was read so far: if the shadowColor field is missing,
        // textColor and textSize hold real indices while all four shadow indices stay 0.
        int[] tAt = null;
        int attrTextColor = 0;
        int attrTextSize = 0;

        int attrShadowColor = 0;
        int attrShadowDx = 0;
        int attrShadowDy = 0;
        int attrShadowRadius = 0;
        try {
            Class<?> R = Class.forName(sR);
            Field declaredField = R.getDeclaredField("TextAppearance");
            declaredField.setAccessible(true);
            tAt = (int[]) declaredField.get(null);
            attrTextColor = (Integer) R.getDeclaredField("TextAppearance_textColor").get(null);
            attrTextSize = (Integer) R.getDeclaredField("TextAppearance_textSize").get(null);

            attrShadowColor = (Integer) R.getDeclaredField("TextAppearance_shadowColor").get(null);
            attrShadowDx = (Integer) R.getDeclaredField("TextAppearance_shadowDx").get(null);
            attrShadowDy = (Integer) R.getDeclaredField("TextAppearance_shadowDy").get(null);
            attrShadowRadius = (Integer) R.getDeclaredField("TextAppearance_shadowRadius").get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sTextAppearanceAttrs = tAt;
        sAttr_textColor = attrTextColor;
        sAttr_textSize = attrTextSize;

        sAttr_shadowColor = attrShadowColor;
        sAttr_shadowDx = attrShadowDx;
        sAttr_shadowDy = attrShadowDy;
        sAttr_shadowRadius = attrShadowRadius;

    }

}
