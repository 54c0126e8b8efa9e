/*
 * Callback that ResolverToast.hide invokes after the tip window is hidden.
 */
package com.zentelin.defaults.toast;

public interface IToastListener {
    void onHide();
}
