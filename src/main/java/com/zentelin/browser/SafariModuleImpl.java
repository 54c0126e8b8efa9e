/*
 * Sets the browser's color scheme and supplies a UI designer that shows this app's own dialogs for
 * confirm, alert, input, choice and login requests. Each dialog turns a click or a cancel into a
 * Message for the caller's Handler.Callback. The what field tells which answer was given, and obj
 * carries any data. Data goes only on an OK from the input and login dialogs.
 */
package com.zentelin.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garralia.core.SafariConfigModule;
import com.garralia.core.SafariModule;
import com.garralia.core.SafariUIDesigner;
import com.zentelin.dialog.AlertDialog;
import com.zentelin.dialog.BottomSheetDialog;
import com.zentelin.dialog.InputDialog;
import com.zentelin.dialog.LoginDialog;

import java.util.List;

/**
 * Every dialog reports back through a Message passed straight to cb.handleMessage on the click,
 * not posted to a Handler. Buttons put DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE in what;
 * the sheet puts the item index there. A dialog closed with Back answers BUTTON_NEGATIVE, so the
 * page waiting on it is always answered.
 */
public class SafariModuleImpl implements SafariModule {
    @Override
    public void onConfig(Context context, SafariConfigModule.Builder builder) {
        // Colors are ARGB ints. The 0x7F alpha on the dark primary color is 127 of 255, about half
        // opacity.
        builder.primaryColor(0xffffffff)
                .primaryDarkColor(0x7FEEEEEE)
                .primaryTextColor(0xFF666666)
                .secondaryTextColor(0xff999999)
                .accentColor(0xff1571fb);


        builder
                .uiDesigner(new SafariUIDesigner() {

                    @Override
                    public void showConfirmDialog(Activity activity, CharSequence title, CharSequence msg, Handler.Callback cb) {
                        // A confirm request reuses the alert dialog, so the caller gets the same
                        // OK or Cancel messages.
                        showAlertDialog(activity,title,msg,cb);
                    }

                    @Override
                    public void showAlertDialog(Activity activity, CharSequence title, CharSequence msg, Handler.Callback cb) {
                        AlertDialog alertDialog = new AlertDialog(activity);
                        alertDialog.setTitle(title);
                        alertDialog.setMsg(msg);
                        alertDialog.setPositiveButton(android.R.string.ok,v->{
                            // Message.obtain may hand back a pooled message, but its obj is
                            // cleared, so an OK from this dialog carries only what.
                            Message msg1 = Message.obtain();
                            msg1.what = DialogInterface.BUTTON_POSITIVE;
                            cb.handleMessage(msg1);
                        });

                        alertDialog.setNegativeButton(android.R.string.cancel,v->{
                            Message msg1 = Message.obtain();
                            msg1.what = DialogInterface.BUTTON_NEGATIVE;
                            cb.handleMessage(msg1);
                        });
                        alertDialog.setOnCancelListener(d -> answerNegative(cb));


                        alertDialog.show();
                    }



                    @Override
                    public void showInputDialog(Activity activity, CharSequence title, CharSequence msg, int maxLength, CharSequence defaultText, Handler.Callback cb) {
                        final InputDialog inputDialog = new InputDialog(activity);
                        inputDialog.setTitle(title);
                        inputDialog.setHint(msg);
                        inputDialog.setInputText(defaultText);
                        // maxLength is passed to the dialog unchanged. This code does no range
                        // check on it.
                        inputDialog.setMaxLength(maxLength);
                        inputDialog.setPositiveButton(android.R.string.ok,v->{
                            Message msg1 = Message.obtain();
                            msg1.what = DialogInterface.BUTTON_POSITIVE;
                            CharSequence ts = inputDialog.getInputText();
                            // An OK on an empty field sends the default instead. For example, with
                            // default "abc" and a cleared field, obj is "abc". If the default is
                            // null as well, obj is null.
                            if(TextUtils.isEmpty(ts)){
                                ts = defaultText;
                            }
                            msg1.obj=ts;

                            cb.handleMessage(msg1);
                        });

                        inputDialog.setNegativeButton(android.R.string.cancel,v->{
                            Message msg1 = Message.obtain();
                            msg1.what = DialogInterface.BUTTON_NEGATIVE;
                            cb.handleMessage(msg1);
                        });
                        inputDialog.setOnCancelListener(d -> answerNegative(cb));

                        inputDialog.show();


                    }

                    @Override
                    public void showBottomSheetSelectDialog(Activity activity, CharSequence title, List<CharSequence> options, Handler.Callback cb) {

                        // cb is called from the item listener below. Cancelling by back or
                        // outside touch answers BUTTON_NEGATIVE through the cancel listener.
                        BottomSheetDialog dialog = new BottomSheetDialog(activity).setTitle(title).setCancelable(true).setCanceledOnTouchOutside(true);
                        // One listener serves every row. The rows are added in list order, so i is
                        // the option's index. With options ["Copy", "Share"], tapping Share sends
                        // what = 1. Indices start at 0, so they never collide with BUTTON_NEGATIVE
                        // (-2), which a cancel sends.
                        BottomSheetDialog.OnSheetItemClickListener onSheetItemClickListener = new BottomSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(View view, int i) {
                                Message msg1 = Message.obtain();
                                msg1.what = i;
                                cb.handleMessage(msg1);
                            }
                        };

                        for(int i=0;i<options.size();i++){
                            // toString turns each option into plain text, so any styling spans on
                            // a CharSequence are not shown.
                            dialog.addSheetItem(options.get(i).toString(),onSheetItemClickListener);
                        }
                        dialog.setOnCancelListener(d -> answerNegative(cb));
                        dialog.show();

                    }

                    @Override
                    public void showLoginDialog(Activity activity, CharSequence title, String msg, Handler.Callback cb) {



                        LoginDialog loginDialog = new LoginDialog(activity);
                        loginDialog.setTitle(title);
                        loginDialog.setMessage(msg);
                        loginDialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String userName = loginDialog.getUserName();
                                String pwd = loginDialog.getPassword();
                                Message msg1 = Message.obtain();
                                // obj is a two-element array, user name first and password second.
                                msg1.obj = new String[]{userName,pwd};
                                msg1.what = DialogInterface.BUTTON_POSITIVE;
                                cb.handleMessage(msg1);
                                // The callback runs before the dialog closes. Both login buttons
                                // dismiss explicitly.
                                loginDialog.dismiss();
                            }
                        });

                        loginDialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg1 = Message.obtain();
                                msg1.what = DialogInterface.BUTTON_NEGATIVE;
                                cb.handleMessage(msg1);
                                loginDialog.dismiss();
                            }
                        });

                        loginDialog.setOnCancelListener(d -> answerNegative(cb));
                        loginDialog.show();

                    }
                });
    }

    /**
     * Shared by all four cancel listeners. It sends only what = BUTTON_NEGATIVE, with obj left
     * null.
     */
    private static void answerNegative(Handler.Callback cb) {
        Message msg = Message.obtain();
        msg.what = DialogInterface.BUTTON_NEGATIVE;
        cb.handleMessage(msg);
    }
}
