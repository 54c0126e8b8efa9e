/*
 * Lets the user pick the screen-off timeout from six fixed choices in a popup grid. A click on the
 * screen_time_out view hides the menu view and shows the popup with the current timeout checked;
 * choosing a button writes SCREEN_OFF_TIMEOUT, moves the check and closes the popup, and closing
 * restores the menu view. Without WRITE_SETTINGS a choice starts a permission request with the
 * chosen position as its code, and onGranted writes that choice once granted. attach closes any
 * open popup.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScreenTimeoutMenu extends SettingsMenu implements PopupWindow.OnDismissListener {
    /**
     * Label and millisecond pairs; a list position doubles as the adapter position and as the
     * permission request code.
     */
    private final List<Pair<String, Long>> mSelections = new ArrayList<>();
    private final View mMenuView;
    private final View mScreenTimeoutView;
    private final MenuAdapter menuAdapter;
    /**
     * Null while no popup is open; set by showSelectionMenu and cleared by attach and by a
     * successful write.
     */
    private PopupWindow mPopWindow;

    public ScreenTimeoutMenu(Context context, View menuView) {
        super(context);
        mSelections.add(new Pair<>("15 S", TimeUnit.SECONDS.toMillis(15)));
        mSelections.add(new Pair<>("30 S", TimeUnit.SECONDS.toMillis(30)));
        mSelections.add(new Pair<>("1 Min", TimeUnit.MINUTES.toMillis(1)));
        mSelections.add(new Pair<>("2 Min", TimeUnit.MINUTES.toMillis(2)));
        mSelections.add(new Pair<>("5 Min", TimeUnit.MINUTES.toMillis(5)));
        mSelections.add(new Pair<>("10 Min", TimeUnit.MINUTES.toMillis(10)));

        // The popup content is inflated once with no parent and reused by every popup window.
        mScreenTimeoutView = LayoutInflater.from(context).inflate(R.layout.menu_pop_layout, null);
        RecyclerView recyclerView = mScreenTimeoutView.findViewById(R.id.screen_values);
        // Three columns put the six choices in two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
        mMenuView = menuView.findViewById(R.id.menuView);

        menuView.findViewById(R.id.screen_time_out).setOnClickListener(v -> showSelectionMenu(menuView));
    }

    private int getSelection(int val) {
        for (int i = 0; i < mSelections.size(); i++) {
            // The Long is unboxed and compared numerically with the int; a timeout not in the
            // list, such as 45000 ms, or the 0 returned when the setting is missing, yields -1, so
            // no button is checked.
            if (mSelections.get(i).second == val) {
                return i;
            }
        }
        return -1;
    }

    public void showSelectionMenu(View attachedView) {
        Analytics.on("control_center_click").of("to", "screen_time").asCommon();
        mMenuView.setVisibility(View.INVISIBLE);
        PopupWindow window = new PopupWindow(mContext);
        window.setContentView(mScreenTimeoutView);
        // Divides before multiplying, so a 1080-pixel screen gives 1080 / 4 * 3 = 810 pixels.
        window.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels / 4 * 3);
        int currentVal = getValue();
        window.setFocusable(true);
        window.setElevation(10);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int selection = getSelection(currentVal);
        menuAdapter.setSelection(selection);
        // Dismissal by any path calls onDismiss, which makes the menu view visible again.
        window.setOnDismissListener(this);
        window.setAnimationStyle(R.style.showPopupAnimation);
        window.showAtLocation(attachedView, Gravity.CENTER, 0, 0);
        mPopWindow = window;
    }

    public int getValue() {
        try {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void attach() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        /**
         * -1 means no button is checked.
         */
        private int mSelection = -1;

        void setSelection(int selection) {
            mSelection = selection;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View cb = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_pop_item_layout, parent, false);
            final MenuViewHolder holder = new MenuViewHolder(cb);
            holder.radioButton.setOnClickListener(v -> {
                // A holder caught in a layout change can report NO_POSITION; the click is dropped
                // then.
                final int position = holder.getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // True only when the value was written right away, in which case handleVal has
                // already moved the check and closed the popup.
                if (seekValue(position)) {
                    mSelection = position;
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            Pair<String, Long> selection = mSelections.get(position);
            holder.radioButton.setText(selection.first);
            holder.radioButton.setChecked(position == mSelection);
        }

        @Override
        public int getItemCount() {
            return mSelections.size();
        }
    }

    private static class MenuViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton radioButton;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must be a RadioButton, or this cast throws.
            radioButton = ((RadioButton) itemView);
        }
    }

    private boolean seekValue(int position) {
        if (meetConditions()) {
            return handleVal(position);
        }
        // The position travels as the request code and comes back to onGranted after a grant.
        requireConditions(position);
        return false;
    }

    @Override
    protected void onGranted(int code) {
        handleVal(code);
    }

    private boolean handleVal(int position) {
        // The largest choice, 600000 ms, fits easily in an int.
        int v = mSelections.get(position).second.intValue();
        boolean result = Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, v);
        // On a failed write the popup stays open and the check stays where it was.
        if (result) {
            menuAdapter.setSelection(position);
            if (mPopWindow != null) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
        }
        return result;
    }

    @Override
    public void onDismiss() {
        mMenuView.setVisibility(View.VISIBLE);
    }
}
