/*
 * Host contract for lock-screen views: gives a context and a root layout, and switches between the
 * lock and PIN screens.
 */
package com.beldezo.control;

import android.content.Context;
import android.view.ViewGroup;

public interface UserLockScreen {

    Context getContext();

    void showLockScreen();

    void showPinCodeScreen();

    ViewGroup getRootLayout();
}
