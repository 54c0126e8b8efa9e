/*
 * Checks that Bubble's builder chain adds exactly one view to the given parent, with the title set
 * in R.id.text. After the main looper advances 10 s, that view has removed itself from the parent.
 */
package com.zentelin.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

    /** The lock screen's fingerprint hint: the bubble slides in over its parent and leaves by itself. */
    @Test
    public void showsTitleOnTopOfTheParentThenDismissesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The frame becomes the content view, so it is part of the activity's view hierarchy
        // before the bubble is added.
        activity.setContentView(parent);

        Bubble.create(parent).build().setTitle("Touch the sensor").setBackgroundColor(0xFFF0633D).show();

        // The parent starts empty, so its single child must be the bubble view that show added.
        assertEquals(1, parent.getChildCount());
        View bubble = parent.getChildAt(0);
        assertEquals("Touch the sensor", ((TextView) bubble.findViewById(R.id.text)).getText().toString());

        // 10 s of looper time must cover the entrance and the self-dismissal; removal scheduled
        // any later would leave the child in place.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, parent.getChildCount());
        assertNull(bubble.getParent());
    }
}
