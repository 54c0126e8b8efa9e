/*
 * Covers how a page download travels from the WebView's DownloadListener through a confirm dialog
 * into DownloadManager, and how the storage permission changes the request. The test runs two
 * downloads, one before and one after the permission is granted. It then broadcasts completion and
 * expects a dialog whose confirm button opens the system downloads view. ShadowDownloadManager
 * records the enqueued requests, so their title and destination can be read afterwards.
 */
package com.garralia.core;

import static com.garralia.core.BrowserActivityTest.open;
import static com.garralia.core.BrowserActivityTest.type;
import static com.garralia.core.BrowserActivityTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/** Downloads a page starts: asked first, handed to DownloadManager, the storage permission, completion. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListenerImplTest {

    /**
     * Idles, takes the newest dialog, checks its message and taps the positive button. The dialog
     * is returned so callers can later test whether a newer one appeared.
     */
    private static Dialog confirmShown(String text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains(text));
        dialog.findViewById(R.id.btn_pos).performClick();
        return dialog;
    }

    @Test
    public void downloadsAreConfirmedEnqueuedAndReportedAfterTheStoragePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://files.example/");
        DownloadListener listener = shadowOf(webView(activity)).getDownloadListener();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        // The file name shown for confirmation comes from the Content-Disposition value, here
        // a.zip.
        listener.onDownloadStart("https://files.example/a.zip", "UA", "attachment; filename=a.zip", "application/zip", 10);
        Dialog asked = confirmShown("a.zip");
        // The first download is enqueued even though the storage permission is missing, and that
        // permission is requested.
        assertEquals(1, downloads.getRequestCount());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Denied, but the system may still ask again: no detour to the settings screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // The newest dialog is still the first confirm, which shows that nothing new opened after
        // the denial.
        assertEquals(asked, ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listener.onDownloadStart("https://files.example/b.zip", "UA", "attachment; filename=b.zip", "application/zip", 10);
        confirmShown("b.zip");
        assertEquals(2, downloads.getRequestCount());
        assertEquals("a.zip", shadowOf(downloads.getRequest(0)).getTitle().toString());
        // The request made without the permission has no explicit destination.
        assertEquals(null, shadowOf(downloads.getRequest(0)).getDestination());
        // With the permission, the request targets the public Download directory under its file
        // name.
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().toString().endsWith("/Download/b.zip"));

        // A completion broadcast for download id 1 brings up the "Download complete" dialog;
        // confirming it opens the system downloads view.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        confirmShown("Download complete");
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
