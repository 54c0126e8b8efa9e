/*
 * Keeps the current launcher state and pushes each change to the handlers added through
 * addStateHandler, in the order they were added. goToState stores the new state before notifying,
 * so a handler that calls getState sees the new value. It calls only setState, never
 * setStateWithAnimation, and it also notifies when the new state equals the current one.
 */
package com.android.launcher3;

import com.android.launcher3.anim.AnimatorSetBuilder;

import java.util.ArrayList;

/**
 * Holds the current LauncherState and tells the registered handlers of each change.
 */
public class LauncherStateManager {
    private final ArrayList<StateHandler> mHandlers = new ArrayList<>();
    private LauncherState mState = LauncherState.NORMAL;

    public interface StateHandler {
        void setState(LauncherState state);

        void setStateWithAnimation(LauncherState toState, AnimatorSetBuilder builder,
                AnimationConfig config);
    }

    public static class AnimationConfig {
    }

    public void addStateHandler(StateHandler handler) {
        mHandlers.add(handler);
    }

    public LauncherState getState() {
        return mState;
    }

    public void goToState(LauncherState state) {
        mState = state;
        for (StateHandler handler : mHandlers) {
            handler.setState(state);
        }
    }
}
