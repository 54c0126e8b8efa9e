/*
 * A page in the stack named by getName, paused and resumed as that stack changes.
 */
package com.zentelin.events;

public interface Frame {
    void onResume();

    void onPause();

    String getName();

    default void back() {
        if (this instanceof BackKeyListener) {
            ((BackKeyListener) this).onBackPressed();
        }
    }
}
