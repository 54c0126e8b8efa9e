// Stand-in for the maker's screen status library (com.renrafen.lib.screen).
package com.renrafen.lib.screen;

import android.content.Context;

public interface OnScreenStatusListener {
    void onScreenOn(Context applicationContext);

    void onScreenOff(Context applicationContext);
}
