// Stand-in for the maker's store library (com.renrafen.lib.gpmanager): opens an app's store page,
// with the source set by setDownloadInfo as referrer; the web page when no store app is there.
package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

public class DownloadAppManager {
    private static final DownloadAppManager INSTANCE = new DownloadAppManager();
    private DownloadInfo mDownloadInfo;

    public interface DownloadInfo {
        String getSource();
    }

    public static DownloadAppManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadInfo(DownloadInfo info) {
        mDownloadInfo = info;
    }

    public void downloadApp(Context context, String packageName, @Nullable String campaign) {
        String referrer = "utm_source=" + (mDownloadInfo == null ? context.getPackageName() : mDownloadInfo.getSource());
        if (campaign != null) {
            referrer += "&utm_campaign=" + campaign;
        }
        String query = "?id=" + packageName + "&referrer=" + Uri.encode(referrer);
        try {
            open(context, Uri.parse("market://details" + query));
        } catch (ActivityNotFoundException e) {
            open(context, Uri.parse("https://play.google.com/store/apps/details" + query));
        }
    }

    private static void open(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
