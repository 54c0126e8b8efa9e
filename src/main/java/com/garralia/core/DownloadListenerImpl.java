/*
 * Handles WebView download requests by handing them to the system DownloadManager and reporting
 * when they finish. onDownloadStart guesses a file name; if the browser activity is usable it asks
 * for confirmation in a dialog before download enqueues the request, otherwise it enqueues at
 * once. Each enqueued id goes into a shared static set. onDownloadCompleted, given the completion
 * intent, reacts only to ids it can remove from that set and offers to open the system downloads
 * screen. One shared instance is exposed through getDefault.
 */
package com.garralia.core;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class DownloadListenerImpl implements DownloadListener {

    private static final DownloadListenerImpl sDefault = new DownloadListenerImpl();
    /**
     * Ids of downloads started here and not yet reported; every access is synchronized on the set
     * itself.
     */
    private static final Set<Long> sPendingTaskIds = new HashSet<>();

    private DownloadListenerImpl() {
    }

    public static DownloadListenerImpl getDefault() {
        return sDefault;
    }

    private static void addTask(long id) {
        synchronized (sPendingTaskIds) {
            sPendingTaskIds.add(id);
        }
    }

    private static boolean finishTask(long id) {
        synchronized (sPendingTaskIds) {
            return sPendingTaskIds.remove(id);
        }
    }

    /**
     * After clearing, downloads already enqueued finish without any dialog.
     */
    static void clearPendingTasks() {
        synchronized (sPendingTaskIds) {
            sPendingTaskIds.clear();
        }
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition, final String mimetype, long contentLength) {
        final Safari safari = Safari.getSafari();
        final Context context = safari.getAppContext();
        final Resources resources = context.getResources();
        final SafariActivity browser = ActivityUtils.getBrowser();

        if (null != browser) {
            browser.completeProgressBar();
        }

        // Create a file name for the downloading file.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        if (ActivityUtils.isActivityValid(browser)) {
            // The dialog result arrives as a Message whose what is the pressed button. Only the
            // positive button starts the download; any other answer drops it.
            safari.getUIController().showAlertDialog(browser, resources.getString(android.R.string.dialog_alert_title), resources.getString(R.string.dialog_title_download) + "(" + fileName + ")", new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                        download(context, url, userAgent, fileName, mimetype);
                    }
                    return true;
                }
            });
        } else {
            download(context, url, userAgent, fileName, mimetype);
        }
    }

    /**
     * The fourth argument receives the guessed file name. It serves both as the notification title
     * and as the file name under the public Downloads directory.
     */
    private static void download(Context context, String url, String userAgent, String contentDisposition, String mimetype) {
        // is download manager present
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a DownloadManager the user gets a toast, and nothing is enqueued or tracked.
        if (downloadManager == null) {
            Toast.makeText(context, R.string.error_no_download_manager, Toast.LENGTH_SHORT).show();
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Copies the WebView cookies for this URL onto the request, so DownloadManager fetches
        // with the same session as the page.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(contentDisposition);
        request.setMimeType(mimetype);

        // The destination is set only on Android M and later with write permission granted.
        // Without that permission the request is still enqueued with no explicit destination while
        // the permission prompt runs; below M no destination is set either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.grantStoragePermission(false);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, contentDisposition);
            }
        }

        addTask(downloadManager.enqueue(request));
        Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT).show();
    }

    public static void onDownloadCompleted(final Context context, Intent intent) {
        // A missing extra yields -1. Only ids still in the pending set pass, and passing removes
        // them, so a repeated broadcast for the same id shows no second dialog.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (finishTask(downloadId)) {
            final SafariActivity browser = ActivityUtils.getBrowser();
            // If the browser is not usable at that moment, the id has already been removed, so no
            // dialog appears later.
            if (ActivityUtils.isActivityValid(browser)) {
                Safari.getSafari().getUIController().showAlertDialog(browser, context.getString(android.R.string.dialog_alert_title), context.getString(R.string.toast_downloadComplete), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                // Errors while opening the downloads screen are caught and
                                // ignored, so the dialog simply closes.
                                ActivityUtils.startActivity(browser, new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                            } catch (Throwable t) {
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }
}
