/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, and does
 * nothing if that service is unavailable.
 */
package com.garralia.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtils {

    public static void showKeyboard(View view) {
        InputMethodManager asyncImm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (asyncImm != null) {
            // showSoftInput acts on the view holding input focus, so focus is requested first.
            view.requestFocus();
            asyncImm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so any attached view in the window can hide the
            // keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
