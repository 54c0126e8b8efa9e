package com.beldezo.control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.android.launcher3.LauncherProvider;
import com.beldezo.control.view.CenterCollapsedView;
import com.beldezo.control.view.FullScreenRelativeLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/** What the control-area tests share: a clean start and the overlay windows on screen. */
final class ControlTests {

    private ControlTests() {
    }

    /**
     * The manager is a process singleton, made once from the first test's application: each test
     * starts, and leaves for the next test class, the manager as a fresh process has it, built on
     * this test's provider, with empty prefs and no notification listener allowed.
     */
    static ExternalResource fresh() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                reset();
            }

            @Override
            protected void after() {
                try {
                    reset();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private static void reset() throws Exception {
        // On a device the provider starts with the process; Robolectric makes it on first use.
        Robolectric.setupContentProvider(LauncherProvider.class);
        Constructor<ScreenControlManager> constructor = ScreenControlManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ScreenControlManager fresh = constructor.newInstance();
        for (Field field : ScreenControlManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(ScreenControlManager.getDefault(), field.get(fresh));
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("s_screen_lock_center_config",
                Context.MODE_PRIVATE).edit().clear().commit();
        // No listener allowed; androidx keeps the list it read until the setting changes.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        NotificationManagerCompat.getEnabledListenerPackages(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T window(Class<T> type) {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view) && view.getParent() != null) {
                return (T) view;
            }
        }
        return null;
    }

    /** Turns the control center on, then drags the handle in from the right edge and lets it open. */
    static FullScreenRelativeLayout openPanel() {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenControlManager.getDefault().switchControlCenter(true);
        CenterCollapsedView handle = window(CenterCollapsedView.class);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -30, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, -300, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, -300, 100, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return window(FullScreenRelativeLayout.class);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
