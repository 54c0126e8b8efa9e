/*
 * Holds the frames of one named stack in push order, with the newest last. Its constructor and
 * mutators are package-private, so FrameStackStore builds and changes it. backFrames asks each
 * frame to go back, from the top down.
 */
package com.zentelin.events;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈
 *
 */
public final class FrameStack {
    public static final String LAUNCHER_STACK = "launcher";

    private final String name;
    private final List<Frame> mStacks = new ArrayList<>();

    FrameStack(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void attach(Frame frame) {
        mStacks.add(frame);
    }

    void detach(Frame frame) {
        mStacks.remove(frame);
    }

    int getStackCount() {
        return mStacks.size();
    }

    Frame getTopFrame() {
        // Returns null when the stack is empty, otherwise the most recently attached frame.
        return mStacks.isEmpty() ? null : mStacks.get(mStacks.size() - 1);
    }

    public void backFrames() {
        for (int i = mStacks.size() - 1; i >= 0; i--) {
            mStacks.get(i).back();
        }
    }
}
