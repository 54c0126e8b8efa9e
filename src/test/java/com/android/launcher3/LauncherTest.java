/*
 * Tests the launcher home screen under Robolectric against apps registered through the shadow
 * package manager. installApps gives each package a Main activity with a MAIN/LAUNCHER filter. The
 * Launcher activity is then built and the main looper idled so loading finishes. icons gathers
 * every BubbleTextView from every workspace page, in page and then child order. The tests check
 * icon count, paging, cell geometry, launching on tap, positions kept across a restart, and a
 * camera app's click behaviour.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    public static void installApps(String... packages) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : packages) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            // Registers the activity only if it is new; the filter then makes it show up in
            // MAIN/LAUNCHER queries.
            pm.addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    /** Launcher activities the package manager knows, this app's own included. */
    public static int launcherApps() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).size();
    }

    /**
     * The order, pages first and then children, is what lets the tests compare icons by index
     * across launches.
     */
    static List<BubbleTextView> icons(Workspace workspace) {
        List<BubbleTextView> icons = new ArrayList<>();
        for (int i = 0; i < workspace.getWorkspacePageCount(); i++) {
            ViewGroup page = workspace.getWorkspacePage(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof BubbleTextView) icons.add((BubbleTextView) page.getChildAt(j));
            }
        }
        return icons;
    }

    @Test
    public void showsInstalledAppsOnPagesAndLaunchesOnTap() {
        // 17 apps and the 4 own icons: one more than a 4x5 page holds, so a second page and its dot
        // appear.
        String[] packages = new String[17];
        for (int i = 0; i < packages.length; i++) packages[i] = "com.example.app" + i;
        installApps(packages);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Idling runs the posted loading work, so the workspace is filled before it is read.
        ShadowLooper.idleMainLooper();

        Workspace workspace = launcher.getWorkspace();
        List<BubbleTextView> icons = icons(workspace);
        assertEquals(17 + 4, icons.size()); // + the own launcher icons: Browser, Camera, Photos, Settings
        assertEquals(2, workspace.getWorkspacePageCount());
        assertEquals(2, ((com.android.launcher3.pageindicators.PageIndicatorDots)
                launcher.findViewById(R.id.page_indicator)).getMarkersCount());
        // Each cell is an equal share of its page: in column 0 of row 1 of the full page, and alone
        // on the second page, whose other rows and columns are empty.
        for (BubbleTextView cell : new BubbleTextView[] {icons.get(4), icons.get(20)}) {
            // icons.get(4) is the fifth icon, the first of row 1 on a page four cells wide;
            // icons.get(20) is the 21st, alone at 0,0 on page two.
            ShortcutInfo item = (ShortcutInfo) cell.getTag();
            View page = (View) cell.getParent();
            assertEquals(0, item.cellX);
            assertEquals(0, cell.getLeft());
            // Expects the integer share: a page 1001 pixels wide needs cells exactly 250 wide.
            assertEquals(page.getWidth() / 4, cell.getWidth());
            // Multiplies before dividing, so row 1 on a page 1603 pixels tall expects a top of
            // 320.
            assertEquals(item.cellY * page.getHeight() / 5, cell.getTop());
            assertEquals(page.getHeight() / 5, cell.getHeight());
        }
        assertEquals(1, ((ShortcutInfo) icons.get(4).getTag()).cellY);

        BubbleTextView icon = icons.get(3);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        // The tap must both start the app's activity and record one click on its ShortcutInfo.
        icon.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(info.intent.getComponent(), started.getComponent());
        assertEquals(1, info.clicks);
    }

    @Test
    public void keepsPlacesAcrossRestartAndAddsNewApps() {
        installApps("com.example.a", "com.example.b");
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<BubbleTextView> before = icons(first.getWorkspace());
        assertEquals(2 + 4, before.size()); // + the own launcher icons

        installApps("com.example.c");
        // The second Launcher reads the places the first one stored, so the first six icons keep
        // their component and column.
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<BubbleTextView> after = icons(second.getWorkspace());
        assertEquals(3 + 4, after.size());
        for (int i = 0; i < 6; i++) {
            ShortcutInfo old = (ShortcutInfo) before.get(i).getTag();
            ShortcutInfo now = (ShortcutInfo) after.get(i).getTag();
            assertEquals(old.intent.getComponent(), now.intent.getComponent());
            assertEquals(old.cellX, now.cellX);
        }
        ShortcutInfo added = (ShortcutInfo) after.get(6).getTag();
        assertEquals("com.example.c", added.intent.getComponent().getPackageName());
        // The new app takes the next free cell: index 6 on a four-column page is column 2 of row
        // 1.
        assertEquals(2, added.cellX);
        // Seven icons still fit on one page, so only one screen is stored.
        assertEquals(1, LauncherModel.loadWorkspaceScreensDb(second).size());
    }

    @Test
    public void secondSystemCameraLaunchOffersTheCameraApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo camera = new android.content.pm.PackageInfo();
        camera.packageName = "com.example.camera";
        camera.applicationInfo = new android.content.pm.ApplicationInfo();
        camera.applicationInfo.packageName = camera.packageName;
        // The package is installed as a system app and also answers IMAGE_CAPTURE, the two traits
        // this test gives a system camera.
        camera.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        pm.installPackage(camera);
        installApps("com.example.camera");
        pm.addIntentFilterForActivity(new ComponentName("com.example.camera", "com.example.camera.Main"),
                new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        BubbleTextView icon = null;
        for (BubbleTextView candidate : icons(launcher.getWorkspace())) {
            if (((ShortcutInfo) candidate.getTag()).intent.getComponent().getPackageName()
                    .equals("com.example.camera")) icon = candidate;
        }
        // The first tap shows no dialog and the second shows one; the third is still counted,
        // giving three clicks in all.
        icon.performClick();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        icon.performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        icon.performClick();
        assertEquals(3, ((ShortcutInfo) icon.getTag()).clicks);
    }
}
