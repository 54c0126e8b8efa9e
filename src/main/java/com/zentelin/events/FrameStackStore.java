/*
 * Keeps one process-wide registry of named frame stacks plus a list of back-key listeners, used
 * from the main thread. attachFrame pauses the current top of the frame's stack, pushes and
 * resumes the new frame, and registers it for back presses. detachFrame undoes this and resumes
 * whichever frame becomes the top, dropping the stack once it is empty. performBackPressed offers
 * a back press to the listeners, newest first.
 */
package com.zentelin.events;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面管理
 *
 */
public final class FrameStackStore {

    private static final FrameStackStore sDefault = new FrameStackStore();

    public static FrameStackStore getDefault() {
        return sDefault;
    }

    /**
     * Kept in registration order; performBackPressed walks it from the end.
     */
    private final List<BackKeyListener> mKeyListeners = new ArrayList<>();
    /**
     * Keyed by frame name; a stack is created on the first attach and removed when a detach
     * empties it.
     */
    private final Map<String, FrameStack> mFrameStacks = new HashMap<>();

    private FrameStackStore() {
    }

    @MainThread
    public void registerBackKeyListener(BackKeyListener listener) {
        mKeyListeners.add(listener);
    }

    @MainThread
    public void unregisterBackKeyListener(BackKeyListener listener) {
        mKeyListeners.remove(listener);
    }

    public void clearLauncherFrame() {
        clear(FrameStack.LAUNCHER_STACK);
    }

    /**
     * Only asks the frames to go back; whether they leave the stack depends on each frame's
     * onBackPressed. Unknown names are ignored.
     */
    public void clear(String name) {
        FrameStack target = mFrameStacks.get(name);
        if (target == null) {
            return;
        }
        target.backFrames();
    }

    @MainThread
    public void attachFrame(Frame frame) {
        String name = frame.getName();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("frame's name can not be null");
        }
        // The old top is paused before the new frame is pushed and resumed, so the previous page
        // learns it is covered first.
        FrameStack stack = getOrCreateStack(name);
        Frame top = stack.getTopFrame();
        if (top != null) {
            top.onPause();
        }
        stack.attach(frame);
        frame.onResume();
        if (frame instanceof BackKeyListener) {
            mKeyListeners.add((BackKeyListener) frame);
        }
    }

    @MainThread
    public void detachFrame(Frame frame) {
        String name = frame.getName();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("frame's name can not be null");
        }
        // The stack is null for an unknown name; detachFrameDirectly still pauses the frame and
        // removes its listener.
        FrameStack stack = mFrameStacks.get(name);
        detachFrameDirectly(stack, frame);
    }

    private void detachFrameDirectly(FrameStack stack, Frame frame) {
        frame.onPause();
        if (stack != null) {
            stack.detach(frame);
            Frame last = stack.getTopFrame();
            if (last != null) {
                last.onResume();
            } else {
                // The emptied stack is dropped, so getTheStackCount then returns 0 and
                // getFrameStack returns null for that name.
                mFrameStacks.remove(frame.getName());
            }
        }
        if (frame instanceof BackKeyListener) {
            mKeyListeners.remove(frame);
        }
    }

    @MainThread
    public boolean performBackPressed() {
        int count = mKeyListeners.size();
        if (count <= 0) {
            return false;
        }
        // Newest first: with listeners A then B registered, B is asked first, and A only if B
        // returns false.
        for (int i = count - 1; i >= 0; i--) {
            if (mKeyListeners.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public FrameStack getFrameStack(String name) {
        return mFrameStacks.get(name);
    }

    public int getTheStackCount(String name) {
        FrameStack stack = mFrameStacks.get(name);
        return (stack == null) ? 0 : stack.getStackCount();
    }

    public Frame getTopFrame(String name) {
        FrameStack stack = mFrameStacks.get(name);
        return (stack == null) ? null : stack.getTopFrame();
    }

    private FrameStack getOrCreateStack(@NonNull String name) {
        FrameStack stack = mFrameStacks.get(name);
        if (stack != null) {
            return stack;
        }
        FrameStack newStack = new FrameStack(name);
        mFrameStacks.put(name, newStack);
        return newStack;
    }
}
