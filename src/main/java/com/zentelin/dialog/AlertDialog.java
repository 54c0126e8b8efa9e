/*
 * Builds a simple message dialog with up to two buttons, in builder style. Setters only fill in
 * text and record which parts were requested; show then runs setLayout, which reveals the
 * requested parts, supplies a default title or OK button when none was given, and picks button
 * backgrounds by how many buttons there are. The content view is inflated once in the constructor,
 * so all setters act on that single view tree.
 */
package com.zentelin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.best.ilauncher.R;

public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout container;
    private TextView titleTv;
    private TextView msgTv;
    private Button posBtn;
    private ImageView img_line;
    private Button negBtn;

    private Display display;

    /**
     * Flags collected by the setters and read only by setLayout at show time.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width sizes the content container in init.
        display = windowManager.getDefaultDisplay();
        init();
    }


    private void init() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        container = view.findViewById(R.id.container);
        // titleTv
        titleTv = view.findViewById(R.id.txt_title);
        // Every part starts hidden; setLayout reveals only what was requested.
        titleTv.setVisibility(View.GONE);
        // msgTv
        msgTv = view.findViewById(R.id.txt_msg);
        msgTv.setVisibility(View.GONE);
        // negBtn
        negBtn = view.findViewById(R.id.btn_neg);
        negBtn.setVisibility(View.GONE);
         // posBtn
        posBtn = view.findViewById(R.id.btn_pos);
        posBtn.setVisibility(View.GONE);

        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The container width is 85% of the display width, truncated: a 1080 px display gives 918
        // px; the height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
    }



    public AlertDialog setTitle(@StringRes int id) {
        showTitle = true;
        titleTv.setText(id);
        return this;
    }

    public AlertDialog setTitle(CharSequence cs) {
        showTitle = true;
        titleTv.setText(cs);
        return this;
    }

    public AlertDialog setMsg(@StringRes int id) {
        showMsg = true;
        msgTv.setText(id);
        return this;
    }

    public AlertDialog setMsg(CharSequence cs) {
        showMsg = true;
        msgTv.setText(cs);
        return this;
    }


    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * The caller's listener runs first and the dialog is dismissed after it; the listener is
     * called without a null check, so it must not be null.
     */
    public AlertDialog setPositiveButton(int text,
                                         final View.OnClickListener listener) {
        showPosBtn = true;
        posBtn.setText(text);
        posBtn.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        return this;
    }

    public AlertDialog setPositiveButton(String text,
                                         final View.OnClickListener listener) {
        showPosBtn = true;
        // Null or empty text falls back to the platform OK label; the int overload has no such
        // fallback.
        if (TextUtils.isEmpty(text)) {
            posBtn.setText(android.R.string.ok);
        } else {
            posBtn.setText(text);
        }
        posBtn.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        return this;
    }

    public AlertDialog setNegativeButton(int text,
                                         final View.OnClickListener listener) {
        showNegBtn = true;
        negBtn.setText(text);
        negBtn.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });

        return this;
    }

    public AlertDialog setNegativeButton(String text,
                                         final View.OnClickListener listener) {
        showNegBtn = true;
        // Same fallback as the positive button, using the platform Cancel label.
        if (TextUtils.isEmpty(text)) {
            negBtn.setText(android.R.string.cancel);
        } else {
            negBtn.setText(text);
        }
        negBtn.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });

        return this;
    }

    /**
     * Only ever sets views to VISIBLE, so parts revealed by an earlier show stay visible.
     */
    private void setLayout() {

        // With neither a title nor a message, the platform alert title is shown so the dialog is
        // never empty.
        if (!showTitle && !showMsg) {
            titleTv.setText(android.R.string.dialog_alert_title);
            titleTv.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            titleTv.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            msgTv.setVisibility(View.VISIBLE);
        }

        // No buttons requested: a single OK button is added whose click only dismisses.
        if (!showPosBtn && !showNegBtn) {
            posBtn.setText(android.R.string.ok);
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Two buttons: the negative one gets the left selector, the positive one the right
        // selector, and the divider line is shown.
        if (showPosBtn && showNegBtn) {
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        // Exactly one button uses the single selector, whichever side it is.
        if (showPosBtn && !showNegBtn) {
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }


    /**
     * Layout is resolved here, so a part first requested after show stays hidden until show runs
     * again.
     */
    public void show() {
        setLayout();

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
    
}
