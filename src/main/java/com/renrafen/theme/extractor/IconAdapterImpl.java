/*
 * Adapts a delegate of any type to IconAdapter: the constructor resolves its public adaptIcon
 * method with the exact eight-parameter signature once, and each adaptIcon call is forwarded to
 * that method by reflection.
 */
package com.renrafen.theme.extractor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.renrafen.theme.protocol.IconAdapter;

import java.lang.reflect.Method;

/**
 * Forwards adaptIcon calls to a delegate object through reflection.
 */
public final class IconAdapterImpl implements IconAdapter {
    private final Object mIconAdapterDelegate;
    private final Method mAdaptMethod;
    private static final String sMethod = "adaptIcon";

    public IconAdapterImpl(Object iconAdapterDelegate) throws NoSuchMethodException, ClassNotFoundException {
        if(iconAdapterDelegate == null){
            // A null delegate is reported as ClassNotFoundException, so callers handle it the same
            // way as a missing class.
            throw new ClassNotFoundException();
        }
        mIconAdapterDelegate = iconAdapterDelegate;
        // getMethod sees only public methods, inherited ones included; a delegate without this
        // exact signature fails construction with NoSuchMethodException.
        mAdaptMethod = iconAdapterDelegate.getClass().getMethod(sMethod, Canvas.class, Bitmap.class,
                float.class, float.class, float.class, Drawable.class, Drawable.class, Drawable.class);

    }

    @Override
    public void adaptIcon(Canvas canvas, @Nullable Bitmap iconBitmap, float iconSize
            , float tmpIconBmSize, float density,
                          @Nullable Drawable background, @Nullable Drawable foreground,
                          @Nullable Drawable mask) {
            if(mAdaptMethod != null){
                try {
                    mAdaptMethod.invoke(mIconAdapterDelegate, canvas, iconBitmap, iconSize, tmpIconBmSize, density, background, foreground,mask);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
    }
}
