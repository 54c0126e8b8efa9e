/*
 * Contract for the dialogs the browser shows on behalf of a page. Each method receives the host
 * activity and a Handler.Callback that the implementation calls with the user's choice.
 * SafariWebChromeClient compares Message.what with Dialog.BUTTON_POSITIVE, and for the input
 * dialog it reads the entered text from msg.obj as a String.
 */
package com.garralia.core;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public interface SafariUIDesigner {

    /**
     * 弹出 登录输入对话框
     */
    void showLoginDialog(Activity activity, CharSequence title, String topText, Handler.Callback callback);

    /**
     * 弹出用户确认对话框
     */
    void showConfirmDialog(Activity activity, CharSequence title, CharSequence message, Handler.Callback callback);

    /**
     * 展示一个警告对话框
     */
    void showAlertDialog(Activity activity, CharSequence title, CharSequence message, Handler.Callback callback);

    /**
     * 弹出用户输入对话框
     */
    void showInputDialog(Activity activity, CharSequence title, CharSequence message, int keyboardType,
                         CharSequence defaultText, Handler.Callback callback);

    /**
     * 展示一个下层弹出对话框
     */
    void showBottomSheetSelectDialog(Activity activity, CharSequence title, List<CharSequence> selectItems
            , Handler.Callback callback);

}
