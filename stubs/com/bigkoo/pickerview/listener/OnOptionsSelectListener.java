/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only
 * the members this project calls. Told the chosen option indexes (levels 2 and 3 are always 0).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
