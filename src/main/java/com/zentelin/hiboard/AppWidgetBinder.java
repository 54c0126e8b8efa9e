/*
 * Shows installed app widgets as cards in the board's recycler list. Each widget's host view is
 * cached by widget id, so rebinding a card reuses the same AppWidgetHostView instead of asking the
 * host for a new one. Binding fills in the icon and name, then moves the cached view into the
 * card's widgetView frame, or creates, caches and adds a new one. Widget ids are released from the
 * launcher's host by removeWidget, or when the cache drops an entry without eviction.
 */
package com.zentelin.hiboard;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.best.ilauncher.R;

import java.util.List;

public class AppWidgetBinder extends AbstractBinder<Object, AppWidgetItem> {
    private final LauncherAppWidgetHost mAppWidgetHost;
    private final ViewCacheFactory viewCacheFactory;
    private final Launcher mLauncher;

    AppWidgetBinder(Launcher launcher) {
        mLauncher = launcher;
        mAppWidgetHost = launcher.getAppWidgetHost();
        // When the cache drops an entry on removal, its widget id is also deleted from the host.
        // An entry evicted past the limit belongs to a card still on the board and keeps its id.
        viewCacheFactory = new ViewCacheFactory(7) {
            @Override
            protected void entryRemoved(boolean evicted, Integer key, View oldValue, View newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (!evicted) {
                    mAppWidgetHost.deleteAppWidgetId(key);
                }
            }
        };
    }

    public void removeWidget(HiBoardWidgetItem entry) {
        viewCacheFactory.recycleViewCache(entry.getWidgetId());
        mAppWidgetHost.deleteAppWidgetId(entry.getWidgetId());
    }

    @Override
    protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
        ViewTypeHolder viewTypeHolder = ViewTypeHolder.inflate(R.layout.hi_board_app_widget, parent);
        // Wrapped the same way as ad cards.
        HiBoardWidgetManager.wrapWidget(viewTypeHolder.itemView, true);
        return viewTypeHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, AppWidgetItem entry, @NonNull ViewTypeHolder holder, List<Object> list) {
        ViewFinder finder = holder.getFinder();
        entry.bindWidgetIcon(finder.find(R.id.iconImage));
        finder.label(R.id.title, entry.getName());

        @SuppressLint("CutPasteId") FrameLayout guest = finder.find(R.id.widgetView);

        // Used only when no cached view exists and a new host view must be created.
        LauncherAppWidgetProviderInfo providerInfo = AppWidgetManagerCompat.getInstance(mLauncher)
                .findProvider(entry.appWidgetComponent, entry.getUser());
        int id = entry.getId();
        // The entry id this holder last bound, used to skip rebinding the same entry.
        Integer target = holder.getTarget();
        int widgetID = entry.getWidgetId();
        final View cacheView = viewCacheFactory.getExistView(widgetID);
        // Skips work when the holder already shows this entry and its cached view is absent or
        // still in this card's frame. If that view was moved into another card's frame, binding
        // goes on and moves it back here.
        if (target != null && target == id && (cacheView == null || cacheView.getParent() == guest)) return;
        holder.setTarget(id);
        // Clears the frame first so that the card holds only one widget view.
        guest.removeAllViews();
        if (cacheView != null) {
            // A view can have only one parent, and addView throws IllegalStateException while it
            // still has one, so the view is first detached from its previous card.
            ViewParent parent = cacheView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(cacheView);
            }
            guest.addView(cacheView);
        } else {
            // A new host view is kept in the cache under its widget id, so later binds for this id
            // reuse it.
            AppWidgetHostView appWidgetHostView = mAppWidgetHost.createView(mLauncher, widgetID, providerInfo);
            viewCacheFactory.keepViewCache(widgetID, appWidgetHostView);
            guest.addView(appWidgetHostView);
        }
    }

}
