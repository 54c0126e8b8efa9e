/*
 * Views implementing this receive insets from LauncherRootView, which then skips their children.
 */
package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that places itself inside the window insets (status and navigation bars).
 */
public interface Insettable {
    void setInsets(Rect insets);
}
