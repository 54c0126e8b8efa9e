/*
 * Shows the board: a search bar over a RecyclerView whose multi-type adapter hands each item to a
 * binder chosen by its class. While attached it listens to HiBoardWidgetManager. A sort change
 * reloads the widget list, any other change only refreshes the rows, and removals tell the custom
 * and app widget binders to drop the views they keep per widget. mResumeViews is shared with the
 * custom and ad binders, and callHiBoardResume walks it when the board is shown.
 */
package com.zentelin.hiboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.search.SearchBar;
import com.android.launcher3.views.SpringRelativeLayout;
import com.best.ilauncher.R;
import com.zentelin.ad.AdEntity;

import java.util.ArrayList;
import java.util.List;

public class HiBoardLayout extends FrameLayout implements Insettable, HiBoardWidgetManager.OnHiBoardWidgetListener {

    private RecyclerAdapter<Object> mAdapter;
    private final AppWidgetBinder mAppWidgetBinder;
    private final CustomWidgetBinder mCustomBinder;
    private final Launcher mLauncher;
    /**
     * Given to CustomWidgetBinder and AmberAdBinder, whose rows use it when they attach and
     * detach.
     */
    private final List<HiBoardResumeView> mResumeViews = new ArrayList<>();

    public HiBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mCustomBinder = new CustomWidgetBinder(mLauncher, mResumeViews);
        mAppWidgetBinder = new AppWidgetBinder(mLauncher);
        init(context);
    }

    public HiBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setInsets(Rect insets) {
        // All four system insets become padding, so the content stays clear of the system bars.
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_board_layout, this, true);
        RecyclerView list = findViewById(R.id.cardList);
        SearchBar searchBar = findViewById(R.id.hiboardSearchBar);
        searchBar.setSymbolMode(true);
        searchBar.setOnClickListener(v -> mLauncher.showSearchViewOnHiBoard());

        SpringRelativeLayout layout = findViewById(R.id.container);
        // The list's overscroll edge effect comes from this spring container, which is told about
        // the list by id first.
        layout.addSpringView(R.id.cardList);

        list.setEdgeEffectFactory(layout.createEdgeEffectFactory());
        list.setLayoutManager(new LinearLayoutManager(context));
        // Each item class has its own binder, and an item whose class is not registered here has
        // no binder. Stable ids are turned on for the whole adapter.
        mAdapter = RecyclerAdapterFactory.asMultiClass()
                .register(SimpleAmberWidgetItem.class, new AmberWidgetBinder())
                .register(CustomWidgetItem.class, mCustomBinder)
                .register(AdEntity.class, new AmberAdBinder(mResumeViews))
                .register(AppWidgetItem.class, mAppWidgetBinder)
                .register(ActionWidgetItem.class, new ActionEditWidgetBinder())
                .setHasStableIds(true).adapt();
        // 10dp spacing between cards, converted with the system display metrics rather than this
        // view's resources.
        list.addItemDecoration(new LinearDecoration.Builder(1)
                .size((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        Resources.getSystem().getDisplayMetrics())).build());
        list.setOverScrollMode(OVER_SCROLL_ALWAYS);
        // insertAdEntry returns the list it is given as is, so the adapter shows the manager's
        // list.
        mAdapter.updateData(insertAdEntry(HiBoardWidgetManager.getDefault().getHiBoardWidgets()));
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached means a detached board gets no widget callbacks;
        // onDetachedFromWindow removes the listener again.
        HiBoardWidgetManager.getDefault().addHiBoardWidgetListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HiBoardWidgetManager.getDefault().removeHiBoardWidgetListener(this);
    }

    public void callHiBoardResume() {
        Analytics.on("home_slide_right").at().asDefault();
        int invalidCount = 0;
        // Every view gets onResume, but the list is refreshed at most once. For example, three
        // views with one invalid lead to one notifyDataSetChanged call.
        for (HiBoardResumeView resume : mResumeViews) {
            resume.onResume();
            if (resume.isInvalidate()) {
                invalidCount++;
            }
        }
        if (invalidCount > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiBoardWidgetChanged(boolean sortChanged) {
        // Only a sort change replaces the data; otherwise the existing items are rebound in place.
        if (sortChanged) {
            mAdapter.updateData(insertAdEntry(HiBoardWidgetManager.getDefault().getHiBoardWidgets()));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiBoardWidgetRemoved(List<HiBoardWidgetItem> deleteItems) {
        // Only custom and app widget items have cached views to drop; other item types are
        // skipped.
        for (HiBoardWidgetItem item : deleteItems) {
            if (item instanceof CustomWidgetItem) {
                mCustomBinder.removeWidget(item);
            } else if (item instanceof AppWidgetItem) {
                mAppWidgetBinder.removeWidget(item);
            }
        }
    }

    private static List<HiBoardWidgetItem> insertAdEntry(@NonNull List<HiBoardWidgetItem> collection) {
        return collection;
    }
}
