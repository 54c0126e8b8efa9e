/*
 * The constructor does all the wiring at once: it loads the Keyboard into the view, turns off key
 * previews and registers this object as the listener. Only onKey acts; every other callback is
 * ignored.
 */
package com.beldezo.control;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import androidx.annotation.XmlRes;

import com.beldezo.control.view.NumberPassWordView;

/**
 * Binds a PIN pad: the keyboard from {@code keyboardXml} is shown in the KeyboardView, digit keys
 * (codes '0'..'9') enter a digit into the NumberPassWordView and the delete key removes one.
 */
public class KeyBoardManager implements KeyboardView.OnKeyboardActionListener {

    private final NumberPassWordView mPassWordView;

    public KeyBoardManager(Context context, @XmlRes int keyboardXml, KeyboardView keyboardView,
                           NumberPassWordView passWordView) {
        mPassWordView = passWordView;
        keyboardView.setKeyboard(new Keyboard(context, keyboardXml));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Key codes are character values, so '7' (55) minus '0' (48) gives the digit 7. Codes
        // outside '0'..'9' other than delete are dropped.
        if (primaryCode >= '0' && primaryCode <= '9') {
            mPassWordView.enterNumber(primaryCode - '0');
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Matches the framework's Keyboard.KEYCODE_DELETE, so the XML's delete key must use
            // that code.
            mPassWordView.deleteNumber();
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
