/*
 * Contract for matching an app by component or package and naming its icon resource and type.
 */
package com.renrafen.theme.model;

import android.content.ComponentName;

public interface AppFilter {

    boolean filter(ComponentName componentName, String pkg);

    int getIconResId();

    String getType();
}
