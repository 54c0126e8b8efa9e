/*
 * Acts as a launcher state handler for the all-apps search view, but both state callbacks do
 * nothing. It only stores the search view given to it and reports a fixed shift range of 1.
 */
package com.android.launcher3.search;

import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherStateManager;
import com.android.launcher3.anim.AnimatorSetBuilder;

public class AllAppSearchController implements LauncherStateManager.StateHandler {
    private AllAppSearchView mSearchView;

    public void setAllAppSearchView(AllAppSearchView searchView) {
        mSearchView = searchView;
    }

    @Override
    public void setState(LauncherState state) {

    }

    @Override
    public void setStateWithAnimation(LauncherState toState,
                                      AnimatorSetBuilder builder,
                                      LauncherStateManager.AnimationConfig config) {

    }

    public float getShiftRange() {
        return 1f;
    }
}
