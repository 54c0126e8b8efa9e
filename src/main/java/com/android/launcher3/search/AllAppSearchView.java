/*
 * Builds a search overlay over the shortcuts on the workspace, including those inside folders.
 * Showing it snapshots the model's workspace items, sorts the shortcuts, gives them to the search
 * algorithm and shows the first eight as suggestions in a four-column grid. The overlay then
 * slides in and raises the keyboard. Typing either restores the suggestions or starts a search
 * whose results are diffed into the adapter. Hiding slides the view out, and closeSearchView()
 * then clears all this state and removes the view. While the view is in a window it is registered
 * as a back frame.
 */
package com.android.launcher3.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.binder.ViewMonitor;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Insettable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherState;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.allapps.AllAppsStore;
import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.userevent.nano.LauncherLogProto;
import com.zentelin.ad.AmberMultiNativeAdListenerImpl;
import com.zentelin.events.BackFrame;
import com.zentelin.events.FrameStackStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This searchview searches the shortcuts placed on the workspace and in its folders. It
 * can be shown on both the workspace and the HiBoard. It is animated down from the top
 * when shown and back up when hidden. On click it hands the shortcut to
 * {@link ItemClickHandler} so the user can launch the app.
 *
 */

public class AllAppSearchView extends FrameLayout implements DragSource, Insettable,
        View.OnClickListener, SearchBar.SearchActionListener,
        ShortcutSearchAlgorithm.Callback, BackFrame {

    /**
     * Used both by the slide animation and by each cell's scale-in. The view starts and ends 100px
     * above its resting place.
     */
    private static final int ANIMATOR_DURATION = 200;
    private static final int TRANSLATION_DISTANCE = -100;
    /**
     * Caps the suggestions shown for an empty query, and is also the starting capacity of the
     * collected shortcut list.
     */
    private static final int SUGGESTIONS_COUNT = 8;

    private ViewGroup mAdContainer;
    private Launcher mLauncher;
    private ShortcutSearchAlgorithm mSearchAlgorithm;
    private SearchBar mSearchBar;
    private final AllAppsStore mAllAppsStore = new AllAppsStore();
    /**
     * Sorts the collected shortcuts before suggestions are taken, so the first eight after sorting
     * become the suggestions.
     */
    private ItemInfoClicksComparator mComparator = new ItemInfoClicksComparator();
    /**
     * Filled by show() and emptied by closeSearchView(). show() appends without clearing, so the
     * list starts empty only if a close ran since the last show.
     */
    private ArrayList<ShortcutInfo> mShortcutInfoList = new ArrayList<>(SUGGESTIONS_COUNT);
    /**
     * Keyed by shortcut id. It marks cells that have already played their scale-in, so rebinding
     * after a scroll or a diff does not replay it.
     */
    private final LongSparseArray<Boolean> mAnimationCache = new LongSparseArray<>();
    /**
     * Counts the scale-ins started since the last reset. Each new one is delayed by 40ms times
     * this count, so the fifth cell to appear starts 160ms late.
     */
    private int alreadyStartAnimationCount = 0;
    private RecyclerAdapter<ShortcutInfo> mAdapter;

    /**
     * Attached by hide(). Search state is cleared and the view removed only once the slide-out has
     * ended.
     */
    private final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            closeSearchView();
        }
    };

    /**
     * Empties the adapter and the collected list, resets the search bar and cancels the search
     * algorithm. It also forgets which cells have played before the view is detached. Reached from
     * the hide animation's end and from back().
     */
    private void closeSearchView() {
        mAdapter.clear();
        mShortcutInfoList.clear();
        mSearchBar.reset();
        mSearchAlgorithm.cancel(true);
        resetAnimation();
        detach();
    }

    /**
     * Raises the keyboard only after the slide-in has finished.
     */
    private final AnimatorListenerAdapter startListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mSearchBar.showKeyBoard();
        }
    };

    /**
     * Used when results are diffed into the adapter. Both checks compare only ids, so two entries
     * with the same id count as identical in content as well.
     */
    private final ItemsChecker<ShortcutInfo> itemsChecker = new ItemsChecker<ShortcutInfo>() {
        @Override
        public boolean areItemsTheSame(ShortcutInfo oldT, ShortcutInfo newT) {
            return oldT.id == newT.id;
        }

        @Override
        public boolean areContentsTheSame(ShortcutInfo oldT, ShortcutInfo newT) {
            return oldT.id == newT.id;
        }
    };

    public AllAppSearchView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AllAppSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllAppSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the launcher must be obtainable from the context. It
     * inflates the layout into this view and wires the cancel button. A tap on the content area
     * performs the cancel click. It then builds the grid adapter.
     */
    private void init(Context context) {
        mLauncher = Launcher.getLauncher(context);
        inflate(context, R.layout.search_view_layout, this);
        RecyclerView allAppList = findViewById(R.id.search_view_app_list);
        TextView cancel = findViewById(R.id.search_view_cancel);
        mSearchBar = findViewById(R.id.search_view_search_bar);
        mAdContainer = findViewById(R.id.search_view_container);
        cancel.setOnClickListener(this);
        findViewById(R.id.search_view_content).setOnClickListener(v -> cancel.performClick());
        findViewById(R.id.search_view_content).setOnClickListener(v -> cancel.performClick());
        mSearchBar.setSearchActionListener(this);

        // Shared by every result cell: it launches through the common item click handler, then
        // logs the click.
        View.OnClickListener listener = v -> {
            ItemClickHandler.INSTANCE.onClick(v);
            Analytics.on("search_suggestions_click").at().asDefault();
        };

        // A single view type. The performer gives each holder's item view the shared click
        // listener, the injector binds the shortcut into the BubbleTextView, and the monitor
        // drives the one-time scale-in.
        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.search_app)
                .performer((adapter, holder, commonTypes) -> holder.itemView.setOnClickListener(listener))
                .injector(new ViewInjector.Target<ShortcutInfo>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<ShortcutInfo> adapter,
                                                 ShortcutInfo shortcutInfo, @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {
                        BubbleTextView bubbleTextView = (BubbleTextView) holder.itemView;
                        bubbleTextView.applyFromShortcutInfo(shortcutInfo);
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<ShortcutInfo> adapter,
                                                   @NonNull ViewTypeHolder holder) {

                    }
                })
                .monitor(new ViewMonitor<ShortcutInfo>() {
                    @Override
                    public void onAttachToWindow(RecyclerAdapter<ShortcutInfo> adapter,
                                                 @NonNull ViewTypeHolder holder) {
                        // The holder's layout position locates the shortcut, and its id is the key
                        // in the animation cache. A missing entry counts as not yet shown.
                        ShortcutInfo shortcutInfo = adapter.getItem(holder.getLayoutPosition());
                        long tag = shortcutInfo.id;
                        boolean isAppeared = mAnimationCache.get(tag, null) != null
                                && mAnimationCache.get(tag);
                        // Each item scales in only once, staggered by the number already started
                        if (!isAppeared) {
                            mAnimationCache.put(tag, true);
                            float p_Fx = 0.5f;
                            float p_Fy = 0.5f;
                            // Grows from zero to full size about the cell's centre, since both
                            // pivots are half of the cell's own width and height.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(
                                    0, 1, 0, 1,
                                    Animation.RELATIVE_TO_SELF, p_Fx,
                                    Animation.RELATIVE_TO_SELF, p_Fy
                            );
                            scaleAnimation.setDuration(ANIMATOR_DURATION);
                            scaleAnimation.setInterpolator(new LinearInterpolator());
                            scaleAnimation.setStartOffset(alreadyStartAnimationCount * 40);
                            holder.itemView.startAnimation(scaleAnimation);
                            alreadyStartAnimationCount++;
                        }
                    }

                    @Override
                    public void onDetachFromWindow(RecyclerAdapter<ShortcutInfo> adapter,
                                                   @NonNull ViewTypeHolder holder) {
                        // Stops any pending or running scale so that a recycled cell is not left
                        // mid-animation.
                        holder.itemView.clearAnimation();
                    }
                })
                .adapt();
        // Four columns, so the eight suggestions fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mLauncher, 4);
        allAppList.setLayoutManager(gridLayoutManager);
        allAppList.setAdapter(mAdapter);
        // With no item animator, diffs apply without the default change animations, so the
        // scale-in is the only entry effect.
        allAppList.setItemAnimator(null);
        mSearchAlgorithm = new DefaultShortcutSearchAlgorithm();
    }

    /**
     * Forgetting the shown ids and the stagger count lets the next list scale in again, starting
     * with no delay.
     */
    private void resetAnimation() {
        mAnimationCache.clear();
        alreadyStartAnimationCount = 0;
    }

    public AllAppsStore getAppsStore() {
        return mAllAppsStore;
    }

    /**
     * Having any parent counts as attached. show() and onBackPressed() rely on this.
     */
    public boolean isAttached() {
        return getParent() != null;
    }

    public void showOnHiBoard() {
        show(false);
    }

    public void showOnWorkspace() {
        show(true);
    }

    /**
     * Returns at once if the view is already attached. Otherwise it collects top-level shortcuts
     * and the contents of each folder, skipping other item types. It sorts them, hands them to the
     * search algorithm and takes the suggestions before attaching.
     */
    private void show(boolean isShowOnWorkspace) {
        if (isAttached()) {
            return;
        }
        // Iterates over a copy so that the loop does not walk the model's own list.
        ArrayList<ItemInfo> workspaceItemInfos = new ArrayList<>(LauncherModel.sBgDataModel.workspaceItems);
        for (ItemInfo itemInfo : workspaceItemInfos) {
            if (itemInfo instanceof ShortcutInfo) {
                mShortcutInfoList.add((ShortcutInfo) itemInfo);
            } else if (itemInfo instanceof FolderInfo) {
                mShortcutInfoList.addAll(((FolderInfo) itemInfo).contents);
            }
        }
        Collections.sort(mShortcutInfoList, mComparator);
        mSearchAlgorithm.setApps(mShortcutInfoList);
        final List<ShortcutInfo> suggestsList = getSuggestsList();
        // Workspace mode attaches to the drag layer and the other mode to the window root. Each
        // mode shows its own blur view.
        if (isShowOnWorkspace) {
            mLauncher.showWorkspaceBlurView();
            attach(mLauncher.getDragLayer());
        } else {
            mLauncher.showHiBoardBlurView();
            attach(mLauncher.getWindowRoot());
        }
        resetAnimation();
        mAdapter.updateData(suggestsList);
        // Starts 100px up and slides down to rest over 200ms while alpha goes to 1, for example
        // from 0 after a previous hide(). The start listener then raises the keyboard.
        setTranslationY(TRANSLATION_DISTANCE);
        animate().translationY(0)
                .alpha(1f)
                .setListener(startListener)
                .setDuration(ANIMATOR_DURATION)
                .start();
        mAdapter.notifyDataSetChanged();
    }

    private void loadAd() {
        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.layout_ad_search)
                .iconImageId(R.id.adIcon)
                .mainImageId(R.id.adPhoto)
                .titleId(R.id.adTitle)
                .callToActionId(R.id.adCta)
                .textId(R.id.adDesc)
                .privacyInformationIconImageId(R.id.adChoices)
                .build();
        viewBinder.registerViewForInteraction(Arrays.asList(R.id.adPhoto, R.id.adCta));
        AmberMultiNativeManager manager = new AmberMultiNativeManager(mLauncher,
                "YOUR_AD_APP_ID", "YOUR_AD_UNIT_ID", viewBinder, new AmberMultiNativeAdListenerImpl() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd ad) {
                mAdContainer.removeAllViews();
                mAdContainer.addView(ad.getAdView(mAdContainer));
            }
        }, 1001);
        manager.requestAd();
    }

    /**
     * A view can have only one parent, so it is first removed from its current one. A null parent
     * leaves it where it is.
     */
    public void attach(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        ViewGroup oldParent = (ViewGroup)getParent();
        if (oldParent != null) {
            oldParent.removeView(this);
        }
        parent.addView(this);
    }
    /**
     * Hides the keyboard and stops any running slide before the view is taken out of its parent.
     */
    public void detach() {
        mSearchBar.hideKeyBoard();
        animate().cancel();
        ViewGroup parent = (ViewGroup) getParent();
        tryToRemoveView(parent, this, true);
    }

    /**
     * Removes the view only if it is a direct child of the parent. If removal throws, the parent
     * is laid out and redrawn again. When the view is still its child, removal is retried once. A
     * second failure is reported to analytics with the child's index and the parent's class name
     * instead of being rethrown.
     */
    private static void tryToRemoveView(ViewGroup parent, View view, boolean tryAgain) {
        if (parent == null) {
            return;
        }
        if (parent.indexOfChild(view) < 0) {
            return;
        }
        try {
            parent.removeView(view);
        } catch (Throwable throwable) {
            parent.requestLayout();
            parent.invalidate();
            ViewParent realParent = view.getParent();
            if (realParent != parent) {
                return;
            }

            int index = parent.indexOfChild(view);
            if (index < 0) {
                return;
            }

            if (tryAgain) {
                tryToRemoveView(parent, view, false);
            } else {
                String parentName = realParent.getClass().getSimpleName();
                Analytics.on("error_remove_view")
                        .of("index", String.valueOf(index))
                        .of("parent", parentName)
                        .asCommon();
            }
        }
    }

    /**
     * Gives the first eight collected shortcuts, or all of them when there are eight or fewer; ten
     * shortcuts yield indexes 0 to 7. The long case is a subList view over the collected list, and
     * the short case is a shallow copy.
     */
    private List<ShortcutInfo> getSuggestsList() {
        List<ShortcutInfo> data;
        if (mShortcutInfoList.size() > SUGGESTIONS_COUNT) {
            data = mShortcutInfoList.subList(0, 8);
        } else {
            data = (List<ShortcutInfo>) mShortcutInfoList.clone();
        }
        return data;
    }

    /**
     * Hides this view after it has been show.
     * <p>
     * The view will be animated back to the location it was shown from.
     */
    public void hide() {
        // The blur is cleared at once while the view slides up 100px and fades out. The ad
        // container is also emptied at once. When the slide ends, endListener calls
        // closeSearchView(), which detaches the view.
        mLauncher.hideBlurView();
        animate().translationY(TRANSLATION_DISTANCE)
                .alpha(0f)
                .setListener(endListener)
                .setDuration(ANIMATOR_DURATION)
                .start();
        mAdContainer.removeAllViews();
    }



    /**
     * Sets the insets for the view.
     */
    @Override
    public void setInsets(Rect insets) {
        // Turns the insets into padding so the content sits inside them.
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    public void reset(boolean animate) {
    }

    @Override
    public String getName() {
        return "launcher";
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In the all-apps search state, cancel leaves by returning the state manager to the normal
        // state. In any other state the view hides itself.
        if (id == R.id.search_view_cancel) {
            if (mLauncher.isInState(LauncherState.ALL_APPS_SEARCH)) {
                mLauncher.getStateManager().goToState(LauncherState.NORMAL);
            } else {
                hide();
            }
        }
    }

    @Override
    public void onVoiceSearch() {
        // Asks for web-search speech recognition with request code 15. If starting it throws
        // anything, a short toast is shown instead.
        Intent searchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        searchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        try {
            mLauncher.startActivityForResult(searchIntent, 15);
        } catch (Throwable e) {
            Toast.makeText(mLauncher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTextChanged(String query) {
        // An empty query restores the suggestions and lets them scale in again. Any other query
        // calls cancel(true) on the algorithm, then starts a new search that reports back to this
        // view.
        if (TextUtils.isEmpty(query)) {
            resetAnimation();
            mAdapter.refreshDiff(getSuggestsList(), itemsChecker);
        } else {
            mSearchAlgorithm.cancel(true);
            mSearchAlgorithm.doSearch(query, this);
        }
    }

    @Override
    public void onSearchResult(String query, ArrayList<ShortcutInfo> apps) {
        Analytics.on("search_search").at().asDefault();
        // Only the stagger count is reset, not the cache. Cells already shown keep their state,
        // and new ones scale in starting with no delay.
        alreadyStartAnimationCount = 0;
        mAdapter.refreshDiff(apps, itemsChecker);
    }

    public void setVoiceSearchText(String query) {
        if (mSearchBar != null) {
            mSearchBar.setSearchText(query);
        }
    }

    @Override
    public void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target, LauncherLogProto.Target targetParent) {

    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with the shared frame stack while in a window and unregisters on detach.
        FrameStackStore.getDefault().attachFrame(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator returned by animate() keeps its listener across calls. Clearing it after
        // cancelling stops a later animation from carrying an old listener.
        ViewPropertyAnimator animator = animate();
        animator.cancel();
        animator.setListener(null);
        FrameStackStore.getDefault().detachFrame(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onBackPressed() {
        // When showing, back runs the animated hide and reports the press as consumed. Otherwise
        // the press is passed on.
        if (isAttached()) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void back() {
        // Unlike hide(), this closes at once without the slide-out.
        mLauncher.hideBlurView();
        closeSearchView();
    }

    public void addSpringFromFlingUpdateListener(ValueAnimator va, float velocityPxPerMs) {
    }

    public boolean shouldContainerScroll(MotionEvent ev) {
        return  false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
