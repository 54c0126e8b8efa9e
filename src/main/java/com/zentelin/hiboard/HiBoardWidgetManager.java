/*
 * Owns the hi-board card list as one shared instance. widgets() loads the list lazily from the
 * provider table and reloads it when the provider's Context changes. On the very first load it
 * appends the default cards and writes them back. getHiBoardWidgets and getEditableWidgets return
 * copies, the first with the ad card and edit row added at the end. save replaces the in-memory
 * list, rewrites every row with its rank and then tells the registered listeners.
 */
package com.zentelin.hiboard;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings.HiBoardWidgets;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.widget.custom.CustomWidgetParser;
import com.zentelin.ad.AdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hi-board's cards, in the user's order, kept in the provider's hiBoardWidgets table. On the
 * first start the launcher's own widgets, then the feature cards (AmberWidget), are the cards. The
 * board shows them followed by the ad card and the edit row.
 */
public class HiBoardWidgetManager {
    private static final HiBoardWidgetManager sDefault = new HiBoardWidgetManager();
    /**
     * Set once the defaults have been written, so removing every default card does not bring them
     * back on a later load.
     */
    private static final String KEY_DEFAULTS_ADDED = "hi_board_defaults_added";

    private final List<OnHiBoardWidgetListener> mListeners = new ArrayList<>();
    /**
     * The ad card and edit row are created once and are not part of mWidgets; getHiBoardWidgets
     * adds them to each copy it returns.
     */
    private final AdEntity mAdEntity = new AdEntity();
    private final ActionWidgetItem mEditItem = new ActionWidgetItem();
    private List<HiBoardWidgetItem> mWidgets;
    /**
     * The Context the list was loaded for; a different provider Context forces a reload.
     */
    private Context mLoadedFor;

    public interface OnHiBoardWidgetListener {
        void onHiBoardWidgetChanged(boolean sortChanged);

        void onHiBoardWidgetRemoved(List<HiBoardWidgetItem> deleteItems);
    }

    public static HiBoardWidgetManager getDefault() {
        return sDefault;
    }

    /** Gives a card view its rounded white card background. */
    public static void wrapWidget(View view, boolean card) {
        if (!card) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // A 12dp radius scaled by density, which is 36 px at density 3.0.
        background.setCornerRadius(12 * view.getResources().getDisplayMetrics().density);
        view.setBackground(background);
        view.setClipToOutline(true);
    }

    public void addHiBoardWidgetListener(OnHiBoardWidgetListener listener) {
        mListeners.add(listener);
    }

    public void removeHiBoardWidgetListener(OnHiBoardWidgetListener listener) {
        mListeners.remove(listener);
    }

    public List<HiBoardWidgetItem> getHiBoardWidgets() {
        // Returns a copy, so callers cannot change the stored list; the ad card and edit row
        // always come last.
        List<HiBoardWidgetItem> list = new ArrayList<>(widgets());
        list.add(mAdEntity);
        list.add(mEditItem);
        return list;
    }

    public List<HiBoardWidgetItem> getEditableWidgets() {
        return new ArrayList<>(widgets());
    }

    /**
     * Keeps the given order and tells the listeners; deleted cards are passed on so their views
     * and widget ids are released.
     */
    public void save(List<HiBoardWidgetItem> ordered, List<HiBoardWidgetItem> deleted, boolean notify) {
        // The list is copied first, so later changes to the caller's list do not change the stored
        // order.
        mWidgets = new ArrayList<>(ordered);
        Context context = context();
        ContentResolver resolver = context.getContentResolver();
        // All rows are deleted and inserted again rather than updated, so a card left out of
        // ordered disappears from the table. Rank equals list position, so the third card gets
        // rank 2.
        resolver.delete(HiBoardWidgets.CONTENT_URI, null, null);
        for (int rank = 0; rank < mWidgets.size(); rank++) {
            HiBoardWidgetItem item = mWidgets.get(rank);
            item.setOrder(rank);
            ContentValues values = new ContentValues();
            values.put(HiBoardWidgets.WIDGET_ID, item.getWidgetId());
            values.put(HiBoardWidgets.WIDGET_TYPE, item.getWidgetType());
            values.put(HiBoardWidgets.RANK, rank);
            // Only app and custom widgets add columns of their own; other cards are stored by id,
            // type and rank alone.
            if (item instanceof AppWidgetItem) {
                ((AppWidgetItem) item).write2Store(context, values);
            } else if (item instanceof CustomWidgetItem) {
                ((CustomWidgetItem) item).write2Store(context, values);
            }
            resolver.insert(HiBoardWidgets.CONTENT_URI, values);
        }
        if (notify) {
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // notified. A removal is reported before the change, and only when something was
            // deleted.
            for (OnHiBoardWidgetListener listener : new ArrayList<>(mListeners)) {
                if (!deleted.isEmpty()) {
                    listener.onHiBoardWidgetRemoved(deleted);
                }
                listener.onHiBoardWidgetChanged(true);
            }
        }
    }

    public UserHandle getUser(int serial) {
        UserHandle user = UserManagerCompat.getInstance(context()).getUserForSerialNumber(serial);
        // A serial number with no matching user falls back to the current process's user.
        return user == null ? Process.myUserHandle() : user;
    }

    CustomWidgetItem newCustomWidget(LauncherAppWidgetProviderInfo info, int widgetId) {
        CustomWidgetItem item = new CustomWidgetItem(widgetId, info.provider);
        item.setIcon(info.icon);
        item.setName(info.label);
        item.setSpanX(4);
        item.setSpanY(1);
        return item;
    }

    private SimpleAmberWidgetItem newAmberWidget(Context context, AmberWidget widget) {
        SimpleAmberWidgetItem item = new SimpleAmberWidgetItem(widget);
        item.setName(context.getString(widget.titleRes));
        return item;
    }

    AppWidgetItem newAppWidget(int appWidgetId, AppWidgetProviderInfo info, UserHandle user) {
        Context context = context();
        AppWidgetItem item = new AppWidgetItem(appWidgetId, info.provider);
        item.setUser(user);
        item.setName(info.loadLabel(context.getPackageManager()));
        item.setSpanX(4);
        int iconSize = LauncherAppState.getInstance(context).getInvariantDeviceProfile().iconBitmapSize;
        // The row span is minHeight divided by iconBitmapSize, rounded up, and at least 1:
        // minHeight 250 with iconSize 108 gives (250+107)/108 = 3.
        item.setSpanY(Math.max(1, (info.minHeight + iconSize - 1) / iconSize));
        item.makeOptions(context);
        item.preloadItemInfo(context);
        return item;
    }

    private Context context() {
        return LauncherProvider.get().getContext();
    }

    private List<HiBoardWidgetItem> widgets() {
        Context context = context();
        // Loads on first use and again whenever the provider's Context differs from the one used
        // last time.
        if (mWidgets == null || mLoadedFor != context) {
            mLoadedFor = context;
            mWidgets = load(context);
            SharedPreferences prefs = context.getSharedPreferences("hi_board", Context.MODE_PRIVATE);
            if (!prefs.getBoolean(KEY_DEFAULTS_ADDED, false)) {
                List<LauncherAppWidgetProviderInfo> custom = CustomWidgetParser.getCustomWidgets(context);
                // Custom widgets get ids 1, 2, 3 and so on from their position in the parser's
                // list; the sheet uses the same index + 1 rule when one is added again.
                for (int i = 0; i < custom.size(); i++) {
                    mWidgets.add(newCustomWidget(custom.get(i), i + 1));
                }
                for (AmberWidget widget : AmberWidget.values()) {
                    mWidgets.add(newAmberWidget(context, widget));
                }
                // Written without notifying listeners; the flag is set only after the rows have
                // been inserted.
                save(mWidgets, new ArrayList<>(), false);
                prefs.edit().putBoolean(KEY_DEFAULTS_ADDED, true).apply();
            }
        }
        return mWidgets;
    }

    private List<HiBoardWidgetItem> load(Context context) {
        List<HiBoardWidgetItem> widgets = new ArrayList<>();
        // Rows come back sorted by rank, and try-with-resources closes the cursor; a null cursor
        // yields an empty list.
        try (Cursor c = context.getContentResolver().query(HiBoardWidgets.CONTENT_URI, null, null,
                null, HiBoardWidgets.RANK)) {
            while (c != null && c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow(HiBoardWidgets.WIDGET_ID));
                int type = c.getInt(c.getColumnIndexOrThrow(HiBoardWidgets.WIDGET_TYPE));
                // extra holds a flattened ComponentName; a null or malformed value leaves
                // component null, and then only a feature card can still be built from the row.
                String extra = c.getString(c.getColumnIndexOrThrow("extra"));
                ComponentName component = extra == null ? null
                        : ComponentName.unflattenFromString(extra);
                HiBoardWidgetItem item = null;
                // Type 1 is a feature card, type 2 a custom widget and type 0 an app widget. Any
                // other type, or a widget row without a component, is skipped.
                if (type == SimpleAmberWidgetItem.TYPE) {
                    item = newAmberWidget(context, AmberWidget.from(id));
                } else if (component != null && type == 2) {
                    LauncherAppWidgetProviderInfo info = CustomWidgetParser.findProvider(context, component);
                    // A custom widget whose provider can no longer be found is dropped.
                    if (info != null) {
                        CustomWidgetItem custom = newCustomWidget(info, id);
                        custom.readFromStore(context, c);
                        item = custom;
                    }
                } else if (component != null && type == 0) {
                    AppWidgetItem app = new AppWidgetItem(id, component);
                    app.readFromStore(context, c);
                    app.preloadItemInfo(context);
                    LauncherAppWidgetProviderInfo info = AppWidgetManagerCompat.getInstance(context)
                            .findProvider(component, app.getUser());
                    // Falls back to the package name as the label when no provider is found for
                    // the stored user.
                    app.setName(info != null ? info.loadLabel(context.getPackageManager())
                            : component.getPackageName());
                    item = app;
                }
                if (item != null) {
                    // Order is the position among the rows kept, so skipped rows leave no gaps.
                    item.setOrder(widgets.size());
                    widgets.add(item);
                }
            }
        }
        return widgets;
    }
}
