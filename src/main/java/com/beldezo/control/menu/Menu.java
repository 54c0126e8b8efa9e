/*
 * Contract shared by control-center entries: permission check, permission request, and window
 * attach and detach hooks.
 */
package com.beldezo.control.menu;

public interface Menu {
    boolean meetConditions();

    void requireConditions(int code);

    void onAttachToWindow();

    void onDetachToWindow();
}
