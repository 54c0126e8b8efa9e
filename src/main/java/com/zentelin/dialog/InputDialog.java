/*
 * Shows a modal text-entry dialog with an optional title and up to two buttons. The setters only
 * store values. onCreate copies them into the inflated layout once, when the dialog is built, so
 * they must be set before the first show. Each button runs its listener, if there is one, and then
 * dismisses the dialog, so a positive listener can still read getInputText. show then sizes and
 * centres the window.
 */
package com.zentelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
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

public class InputDialog extends Dialog {
    private CharSequence title;
    private CharSequence hint;
    private CharSequence inputText;
    /**
     * Zero or less means no length filter is installed.
     */
    private int maxLength;

    /**
     * String resource ids for the button labels; 0 means the button is hidden.
     */
    private int positiveRes = 0;
    private int negativeRes = 0;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private Handler.Callback callback;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_input_dialog);

        TextView titleTex = findViewById(R.id.titleTex);
        mInputEdit = findViewById(R.id.inputEdit);

        Button negativeBut = findViewById(R.id.btn_neg);
        Button positiveBut = findViewById(R.id.btn_pos);
        View line = findViewById(R.id.img_line);

        // A null or empty title hides the title view rather than leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleTex.setVisibility(View.GONE);
        } else {
            titleTex.setText(title);
        }
        mInputEdit.setHint(hint);
        mInputEdit.setText(inputText);
        // For example, maxLength 20 stops typing past 20 characters; setFilters replaces whatever
        // filters the layout gave the field.
        if (maxLength > 0) {
            mInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Counts the visible buttons so the divider between them is kept only when both are shown.
        int count = 0;

        if (positiveRes != 0) {
            count++;
            positiveBut.setText(positiveRes);
            positiveBut.setOnClickListener(view -> {
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
                // The listener runs first, while the field still holds the typed text.
                dismiss();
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
        // With one button, for example only setPositiveButton called, count is 1 and the separator
        // line is hidden.
        if (count < 2) {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the title instead of passing it to the base class, so it appears only if set before
     * onCreate runs.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public void setInputText(CharSequence text) {
        inputText = text;
    }

    public void setMaxLength(int length) {
        maxLength = length;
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
     * Assigned in onCreate, so getInputText works only after the dialog has been created.
     */
    private EditText mInputEdit;

    public String getInputText() {
        Editable text = mInputEdit.getText();
        return (text == null) ? null : text.toString();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is 65% of the system display width, for example 0.65 × 1080 = 702 pixels; the
            // height wraps the content.
            attributes.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.65f);
            attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
