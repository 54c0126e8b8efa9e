/*
 * Checks the launcher's back-frame stack held by the shared FrameStackStore. Only the top frame
 * attached to the launcher stack is resumed, Back goes to that top frame, and a home intent
 * empties the stack. Overlay is a BackFrame that detaches itself from the store on Back and flips
 * a flag on resume and pause for the test to read.
 */
package com.zentelin.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameStackStoreTest {

    /** An overlay of the launcher, such as the search page: Back closes it by detaching it. */
    static class Overlay implements BackFrame {
        /**
         * Set by onResume and cleared by onPause, so the test can see which frame the store treats
         * as the top one.
         */
        boolean resumed;

        @Override
        public boolean onBackPressed() {
            FrameStackStore.getDefault().detachFrame(this);
            return true;
        }

        @Override
        public void onResume() {
            resumed = true;
        }

        @Override
        public void onPause() {
            resumed = false;
        }

        @Override
        public String getName() {
            // Every Overlay names the launcher stack, so both instances land on the same stack and
            // pause each other.
            return FrameStack.LAUNCHER_STACK;
        }
    }

    @Test
    public void backClosesTheTopOverlayAndHomeClosesThemAll() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        FrameStackStore store = FrameStackStore.getDefault();
        Overlay first = new Overlay();
        Overlay second = new Overlay();
        // Attaching the second frame pauses the first, so only the top of the stack stays resumed.
        store.attachFrame(first);
        store.attachFrame(second);
        assertFalse(first.resumed);
        assertTrue(second.resumed);

        // Back goes from the launcher to the top frame. Its handler detaches it, which puts the
        // first frame back on top and resumes it.
        launcher.onBackPressed();
        assertSame(first, store.getTopFrame(FrameStack.LAUNCHER_STACK));
        assertTrue(first.resumed);

        store.attachFrame(second);
        // A MAIN/HOME intent delivered to the running launcher clears the whole stack. After that,
        // performBackPressed has no frame to ask and returns false.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(0, store.getTheStackCount(FrameStack.LAUNCHER_STACK));
        assertFalse(store.performBackPressed());
    }
}
