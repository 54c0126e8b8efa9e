/*
 * Mutable pair of a component and the intent filter it is preferred for, built by
 * DefaultSetting.getPreferredLaunchers. The fields are protected, so DefaultSetting, in the same
 * package, can read componentName directly.
 */
package com.zentelin.defaults;

import android.content.ComponentName;
import android.content.IntentFilter;

class PreferredComponent {
    protected ComponentName componentName;
    protected IntentFilter intentFilter;

    public PreferredComponent(ComponentName componentName,
                              IntentFilter intentFilter) {
        this.componentName = componentName;
        this.intentFilter = intentFilter;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    public void setIntentFilter(IntentFilter intentFilter) {
        this.intentFilter = intentFilter;
    }

}
