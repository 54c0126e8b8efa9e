/*
 * Two callbacks, onStartEdit and onEndEdit, with no other contract here.
 */
package com.android.launcher3;

public interface Editable {
    void onStartEdit();
    void onEndEdit();
}
