/*
 * Decides whether a component, a package name or both satisfy a rule; either argument may be null.
 */
package com.renrafen.theme.extractor;

import android.content.ComponentName;

import androidx.annotation.Nullable;

public interface Matcher {
    boolean match(@Nullable ComponentName componentName, @Nullable String packageName);
}
