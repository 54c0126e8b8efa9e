/*
 * Shows custom-widget items as recycler rows hosted in a CustomWidgetRootLayout. The first bind of
 * an item id creates the view through the launcher's app widget host and keeps it in a cache by
 * that id; later binds reuse the cached view. The holder's target records the id the row last
 * showed, so binding the same id again does nothing. HiBoardLayout calls removeWidget for deleted
 * items, and the attach and detach hooks pass the shared resume-view list to the row.
 */
package com.zentelin.hiboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.widget.custom.CustomWidgetParser;
import com.android.launcher3.widget.custom.CustomWidgetRootLayout;

import java.util.List;

public class CustomWidgetBinder extends AbstractBinder<Object, CustomWidgetItem> {
    private final ViewCacheFactory viewCacheFactory;

    private final Launcher mLauncher;
    private final LauncherAppWidgetHost mAppWidgetHost;
    /**
     * List owned by HiBoardLayout and shared with its other binders; HiBoardLayout walks it in
     * callHiBoardResume.
     */
    private final List<HiBoardResumeView> mResumeViews;

    CustomWidgetBinder(Launcher launcher, List<HiBoardResumeView> resumeViews) {
        mLauncher = launcher;
        mAppWidgetHost = launcher.getAppWidgetHost();
        mResumeViews = resumeViews;
        viewCacheFactory = new ViewCacheFactory(5);
    }

    public void removeWidget(HiBoardWidgetItem item) {
        viewCacheFactory.recycleViewCache(item.getId());
    }

    @Override
    protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
        CustomWidgetRootLayout layout = new CustomWidgetRootLayout(parent.getContext());
        return new ViewTypeHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, CustomWidgetItem item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
        LauncherAppWidgetProviderInfo providerInfo = CustomWidgetParser.findProvider(mLauncher, item.appWidgetComponent);
        CustomWidgetRootLayout parent = (CustomWidgetRootLayout) holder.itemView;
        final int id = item.getId();
        // Id this holder last bound, stored by setTarget below; the null check covers a holder
        // that has never had a target set.
        final Integer targetId = (Integer) holder.getTarget();
        final View cache = viewCacheFactory.getExistView(id);
        // The holder already shows this item's view, so returning here avoids detaching and
        // re-adding the same view.
        if (targetId != null && targetId == id && (cache == null || cache.getParent() == parent)) {
            return;
        }
        // Set before the provider check, so a row with no provider also counts as bound: with no
        // cached view, the next bind of the same id returns early at the check above.
        holder.setTarget(id);
        if (providerInfo == null) {
            parent.clearViews();
            return;
        }

        // A cached view may still sit in another row, for example after that holder was reused for
        // a different item. A View can have only one parent, so it is detached before it is passed
        // to replaceWidget.
        if (cache != null) {
            ViewGroup viewGroup = (ViewGroup) cache.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cache);
            }
            parent.replaceWidget(cache);
        } else {
            // Stored under the item id so later binds of this id reuse the same view instead of
            // creating another one.
            View widget = mAppWidgetHost.createCustomView(mLauncher, providerInfo, parent);
            viewCacheFactory.keepViewCache(id, widget);
            parent.replaceWidget(widget);
        }
    }

    @Override
    public void onAttachToWindow(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {
        CustomWidgetRootLayout parent = (CustomWidgetRootLayout) holder.itemView;
        parent.attachResume(mResumeViews);
    }

    @Override
    public void onDetachFromWindow(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {
        CustomWidgetRootLayout parent = (CustomWidgetRootLayout) holder.itemView;
        parent.detachResume(mResumeViews);
    }
}
