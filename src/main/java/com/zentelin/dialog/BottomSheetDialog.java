/*
 * Builds the action sheet from an inflated layout: the constructor creates the Dialog and wires
 * the cancel row, and the setters return this so calls chain. addSheetItem appends rows to the
 * items container. show pins the window to the bottom edge at full width and wraps its height
 * before displaying it. An item's index comes from the container's child count when the item is
 * added, so the title and cancel rows never shift it.
 */
package com.zentelin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.ilauncher.R;

/**
 * Action sheet at the bottom of the screen: an optional title, one row per item and a cancel row.
 * A tap on an item dismisses the sheet and reports the item's index, counted from 0 in the order
 * the items were added.
 */
public class BottomSheetDialog {

    /**
     * Receives the tapped row and its 0-based index.
     */
    public interface OnSheetItemClickListener {
        void onClick(View view, int which);
    }

    /**
     * Text colour of an item, as a colour string such as "#FF4A54".
     */
    public static class SheetItemTextStyle {
        /**
         * Parsed with Color.parseColor only when the row is built, so an invalid string throws in
         * addSheetItem.
         */
        private final String color;

        public SheetItemTextStyle(String color) {
            this.color = color;
        }
    }

    private static final String DEFAULT_ITEM_COLOR = "#FF037BFF";

    private final Context context;
    private final Dialog dialog;
    private final TextView titleTv;
    private final LinearLayout itemsLayout;

    public BottomSheetDialog(Context context) {
        this.context = context;
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_sheet, null);
        titleTv = view.findViewById(R.id.sheetTitle);
        itemsLayout = view.findViewById(R.id.sheetItems);
        dialog = new Dialog(context, R.style.BottomSheetDialogStyle);
        dialog.setContentView(view);
        // The cancel row calls cancel, so a listener set through setOnCancelListener hears it;
        // item taps call dismiss, which does not reach that listener.
        view.findViewById(R.id.sheetCancel).setOnClickListener(v -> dialog.cancel());
    }

    public BottomSheetDialog setTitle(CharSequence title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public BottomSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public BottomSheetDialog addSheetItem(String text, OnSheetItemClickListener listener) {
        return addSheetItem(text, null, listener);
    }

    public BottomSheetDialog addSheetItem(String text, SheetItemTextStyle style, OnSheetItemClickListener listener) {
        // Read before the row is added, so with an empty container the first item gets 0 and the
        // second gets 1.
        final int which = itemsLayout.getChildCount();
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor(Color.parseColor(style == null ? DEFAULT_ITEM_COLOR : style.color));
        // Converts 48dp to pixels; at density 3.0 each row is 144 px tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(v -> {
            // The sheet starts closing before the listener runs; with a null listener a tap only
            // closes the sheet.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v, which);
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        Window window = dialog.getWindow();
        // getWindow can return null, and then the sheet shows with the style's default placement
        // and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
