package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.launcher3.pageindicators.WorkspaceDotIndicator;
import com.zentelin.events.FrameStackStore;

import java.util.ArrayList;

/**
 * The home screen: the workspace pages of app icons with their page dots.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks {
    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    private final LauncherStateManager mStateManager = new LauncherStateManager();
    private LauncherAppWidgetHost mAppWidgetHost;
    private LauncherRootView mRootView;
    private ViewGroup mDragLayer;
    private Workspace mWorkspace;
    private boolean mDefaultPending;

    /** The Launcher behind a context of one of its views. */
    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        mDeviceProfile = new DeviceProfile(this, app.getInvariantDeviceProfile());
        mAppWidgetHost = new LauncherAppWidgetHost(this);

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

        mModel.initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAppWidgetHost.startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDefaultPending = false;
        mModel.startLoader();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAppWidgetHost.stopListening();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is shown: close its frames and go to the first page.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            FrameStackStore.getDefault().clearLauncherFrame();
            mWorkspace.moveToDefaultScreen();
        }
    }

    /** Back goes to the open frames (search, widget editor); the home screen itself stays. */
    @Override
    public void onBackPressed() {
        FrameStackStore.getDefault().performBackPressed();
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated) {
        mWorkspace.bindItems(LauncherModel.sBgDataModel);
    }

    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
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

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }
}
