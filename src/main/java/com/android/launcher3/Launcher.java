/*
 * Wires the home screen together in onCreate: the workspace with its page dots, the hi-board page,
 * the search view and the blur view. It then registers as the model's callback and, on first run,
 * opens the privacy page. Loading starts in onResume, and the model binds items back through
 * bindAppsAdded. Insets reach overlays through LauncherRootView, Back and Home go through the
 * shared frame store, and app launches go through startActivitySafely, where external handling and
 * camera counting hook in.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.launcher3.blur.BlurView;
import com.android.launcher3.flow.CameraFlowUtils;
import com.android.launcher3.pageindicators.WorkspaceDotIndicator;
import com.android.launcher3.search.AllAppSearchController;
import com.android.launcher3.search.AllAppSearchView;
import com.android.launcher3.weather.util.NotificationDispatcher;
import com.beldezo.control.ScreenControlManager;
import com.zentelin.events.FrameStackStore;
import com.zentelin.prefs.AppPreferences;
import com.zentelin.settings.ExternalIntentHandler;
import com.zentelin.splash.SplashActivity;
import com.zentelin.hiboard.HiBoardLayout;

import java.util.ArrayList;

/**
 * The home screen: the hi-board page left of the workspace pages of app icons with their page
 * dots, the search overlay over a blurred backdrop, and Back and Home for the open frames.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks {
    /**
     * REQUEST_VOICE_SEARCH is matched in onActivityResult; REQUEST_SPLASH tags the privacy page
     * start.
     */
    private static final int REQUEST_VOICE_SEARCH = 15;
    private static final int REQUEST_SPLASH = 16;
    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    /**
     * Holds the state handlers; the search controller registers with it in onCreate, and isInState
     * compares against its current state.
     */
    private final LauncherStateManager mStateManager = new LauncherStateManager();
    private LauncherAppWidgetHost mAppWidgetHost;
    private LauncherRootView mRootView;
    private ViewGroup mDragLayer;
    private Workspace mWorkspace;
    private HiBoardLayout mHiBoard;
    private AllAppSearchView mSearchView;
    private BlurView mBlurView;
    /**
     * Set by setDefaultPending and cleared on every onResume, so it holds only until the launcher
     * comes back to the front.
     */
    private boolean mDefaultPending;

    /** The Launcher behind a context of one of its views. */
    public static Launcher getLauncher(Context context) {
        // Unwraps nested wrappers until it reaches the Launcher. A chain that ends in another
        // context fails the cast with ClassCastException, and null returns null.
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The process-wide state supplies the shared model and grid; the device profile is built
        // per activity from that grid.
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        mDeviceProfile = new DeviceProfile(this, app.getInvariantDeviceProfile());
        mAppWidgetHost = new LauncherAppWidgetHost(this);

        // Views can be found only after setContentView, and the page indicator is wired before
        // anything is bound.
        setContentView(R.layout.launcher);
        mRootView = findViewById(R.id.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        WorkspaceDotIndicator indicator = findViewById(R.id.page_indicator);
        mWorkspace.setPageIndicator(indicator);
        // Overlays added later (search, widget editor) get the current insets too.
        ViewGroup.OnHierarchyChangeListener insetsOnAdd = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                mRootView.dispatchInsets(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        mRootView.setOnHierarchyChangeListener(insetsOnAdd);
        mDragLayer.setOnHierarchyChangeListener(insetsOnAdd);

        // Inflated with the workspace's layout params but not attached; setHiBoard places it and
        // receives its resume callback.
        mHiBoard = (HiBoardLayout) getLayoutInflater().inflate(R.layout.hi_board_page, mWorkspace, false);
        mWorkspace.setHiBoard(mHiBoard, mHiBoard::callHiBoardResume);
        // The search view is driven by its controller through the state manager.
        mSearchView = new AllAppSearchView(this);
        AllAppSearchController searchController = new AllAppSearchController();
        searchController.setAllAppSearchView(mSearchView);
        mStateManager.addStateHandler(searchController);
        // The blur view needs both the workspace and the hi-board to draw either backdrop.
        mBlurView = new BlurView(this);
        mBlurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBlurView.setWorkspace(mWorkspace);
        mBlurView.setHiBoard(mHiBoard);

        // Registers this activity as the model's callback. Loading waits for onResume, so the
        // views above exist before any bind.
        mModel.initialize(this);
        ScreenControlManager.getDefault().startCheck();
        ExternalIntentHandler.initialized(this);
        // First run: the privacy page, until its start button; without it the reports may show.
        if (AppPreferences.isShowPrivacyPage(this)) {
            SplashActivity.startForResult(this, REQUEST_SPLASH);
        } else {
            // Without the privacy page the splash condition is marked as met at once.
            NotificationDispatcher.getDefault().setSplashCondition(this, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widget updates are received only between onStart and onStop; the blur view follows the
        // same pair.
        mAppWidgetHost.startListening();
        mBlurView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDefaultPending = false;
        // Runs on every resume. The loader reads the database only the first time; after that it
        // only binds a new Launcher and adds newly installed apps.
        mModel.startLoader();
        // The hi-board's own resume runs only when it is the visible page.
        if (mWorkspace.isHiBoardShown()) {
            mHiBoard.callHiBoardResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAppWidgetHost.stopListening();
        mBlurView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful voice request with data counts; the first recognition result, the most
        // likely one, becomes the search text.
        if (requestCode == REQUEST_VOICE_SEARCH && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                mSearchView.setVoiceSearchText(results.get(0));
            }
        }
    }

    /** The search key opens the search overlay on the page that is shown. */
    @Override
    public boolean onSearchRequested() {
        if (mWorkspace.isHiBoardShown()) {
            mSearchView.showOnHiBoard();
        } else {
            mSearchView.showOnWorkspace();
        }
        // Returning true reports the search as started.
        return true;
    }

    public void showSearchViewOnHiBoard() {
        mSearchView.showOnHiBoard();
    }

    public void showWorkspaceBlurView() {
        // The workspace blur attaches to the drag layer and is taken from this window.
        mBlurView.attach(mDragLayer);
        mBlurView.postWorkspaceBlur(getWindow());
    }

    public void showHiBoardBlurView() {
        // The hi-board blur attaches to the whole root view instead.
        mBlurView.attach(mRootView);
        mBlurView.postHiBoardBlur(getWindow());
    }

    public void hideBlurView() {
        mBlurView.detach();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // External intents get the first chance; a handled one skips the Home handling.
        if (ExternalIntentHandler.handleIntent(this, intent)) {
            return;
        }
        // Home pressed while the launcher is shown: close its frames and go to the first page.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            FrameStackStore.getDefault().clearLauncherFrame();
            mWorkspace.moveToDefaultScreen();
        }
    }

    /** Back goes to the open frames (search, widget editor); the home screen itself stays. */
    @Override
    public void onBackPressed() {
        // super is not called, so the default finish of the activity never runs.
        FrameStackStore.getDefault().performBackPressed();
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated) {
        // Binds from the shared sBgDataModel as it stands at call time rather than from the lists
        // passed in.
        mWorkspace.bindItems(LauncherModel.sBgDataModel);
    }

    /**
     * Launches an app; a launch of the system camera is counted, and on the count the camera
     * offer is shown once.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        // The external handler may take the click; then no activity starts and true is returned.
        if (ExternalIntentHandler.handleIntent(this, v, intent, item)) {
            return true;
        }
        try {
            // A copy gets NEW_TASK, so the caller's intent is left unchanged.
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The camera count runs only after a start that threw nothing, and the dialog check
            // follows each count.
            if (CameraFlowUtils.isDefaultCamera(this, intent)) {
                CameraFlowUtils.addClickDefaultCameraCount(this);
                if (CameraFlowUtils.isShowCameraFlowDialog(this)) {
                    CameraFlowUtils.showCameraFlowDialog(this);
                }
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing or forbidden activity shows a short toast and reports false.
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** The user is asked to choose the default home app. */
    public void setDefaultPending() {
        mDefaultPending = true;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public ViewGroup getDragLayer() {
        return mDragLayer;
    }

    public ViewGroup getWindowRoot() {
        return mRootView;
    }

    public LauncherRootView getRootView() {
        return mRootView;
    }

    public HiBoardLayout getHiBoard() {
        return mHiBoard;
    }

    public AllAppSearchView getSearchView() {
        return mSearchView;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        // Compares states by identity.
        return mStateManager.getState() == state;
    }
}
