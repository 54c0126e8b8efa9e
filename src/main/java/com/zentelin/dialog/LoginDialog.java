/*
 * Shows a modal login dialog with username and password fields, an optional title and message, and
 * up to two buttons. The setters only store values, and onCreate applies them to the inflated
 * layout once, so they must be set before the first show. The positive button checks that both
 * fields are filled before it calls its listener and dismisses. The negative button always calls
 * its listener and dismisses. show sizes the window to part of the screen width.
 */
package com.zentelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.best.ilauncher.R;

public class LoginDialog extends Dialog {
    private CharSequence title;
    private CharSequence message;
    /**
     * String resource ids for the button labels; 0 hides that button.
     */
    private int positiveRes = 0;
    private int negativeRes = 0;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private Handler.Callback callback;

    public LoginDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_dialog);

        TextView titleTex = findViewById(R.id.titleTex);
        TextView msgTex = findViewById(R.id.msgTex);
        userNameEdit = findViewById(R.id.username);
        passwordEdit = findViewById(R.id.password);
        Button negativeBut = findViewById(R.id.btn_neg);
        Button positiveBut = findViewById(R.id.btn_pos);
        View line = findViewById(R.id.img_line);

        // A null or empty title or message hides its view entirely.
        if (TextUtils.isEmpty(title)) {
            titleTex.setVisibility(View.GONE);
        } else {
            titleTex.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            msgTex.setVisibility(View.GONE);
        } else {
            msgTex.setText(message);
        }

        // Counts the visible buttons; the divider is kept only when both are shown.
        int count = 0;

        if (positiveRes != 0) {
            count++;
            positiveBut.setText(positiveRes);
            positiveBut.setOnClickListener(view -> {
                // The username is checked first, so with both fields empty only the username field
                // shows the error. The dialog stays open until both fields are non-empty.
                if (TextUtils.isEmpty(getUserName())) {
                    userNameEdit.setError(getContext().getString(R.string.error_no_data));
                } else if (TextUtils.isEmpty(getPassword())) {
                    passwordEdit.setError(getContext().getString(R.string.error_no_data));
                } else {
                    // Runs before dismiss, while the fields still hold the input, so the listener
                    // can call getUserName and getPassword.
                    if (positiveListener != null) {
                        positiveListener.onClick(view);
                    }
                    dismiss();
                }
            });
        } else {
            positiveBut.setVisibility(View.GONE);
        }

        if (negativeRes != 0) {
            count++;
            negativeBut.setText(negativeRes);
            negativeBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dismiss();
                }
            });
        } else {
            negativeBut.setVisibility(View.GONE);
        }
        // With one button, count is 1 and the separator line is hidden.
        if (count < 2) {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Stored only; it reaches titleTex when onCreate runs.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveRes = textId;
        positiveListener = listener;
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeRes = textId;
        negativeListener = listener;
    }

    /**
     * Both fields are assigned in onCreate, so the getters below work only after the dialog has
     * been created.
     */
    private EditText userNameEdit;
    private EditText passwordEdit;

    public String getUserName() {
        Editable text = userNameEdit.getText();
        return (text == null) ? null : text.toString();
    }

    public String getPassword() {
        Editable text = passwordEdit.getText();
        return (text == null) ? null : text.toString();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 65% of the system display width, for example 0.65 × 1080 = 702 pixels, centred, with
            // the height wrapping the content.
            attributes.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.65f);
            attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
