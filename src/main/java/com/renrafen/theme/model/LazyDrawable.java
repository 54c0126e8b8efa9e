/*
 * Stores a background as a type and an int value, set separately, and builds a Drawable only when
 * loadDrawable is called, so nothing touches Resources before that.
 */
package com.renrafen.theme.model;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A background kept as a colour value (type 0) or a drawable resource id (type 1) and turned into
 * a Drawable only when asked for.
 */
public class LazyDrawable {
    private int type;
    private int value;

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Drawable loadDrawable(Resources res) {
        // Every type other than 0 is read as a drawable id, not only type 1.
        return type == 0 ? new ColorDrawable(value) : res.getDrawable(value);
    }

    @Override
    public String toString() {
        return "LazyDrawable:{type:" + type + ",value:" + Integer.toHexString(value) + "}";
    }
}
