/*
 * One way of setting the default launcher; returning true signals success.
 */
package com.zentelin.defaults;

import android.content.Context;

public interface IDefaultSetting {
    boolean setDefault(Context context);
}
