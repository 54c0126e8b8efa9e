/*
 * Holds one history row, either read back by HistoryDao or built from a WebSite at visit time, and
 * exposes its fields through getters only.
 */
package com.garralia.core.database;

import androidx.annotation.Nullable;

import com.garralia.core.WebSite;

public class HistoryEntity {
    private int id;
    private String icon;
    private String title;
    private String url;
    private long timeStamp;

    public HistoryEntity(int id, String url, String title, String icon, long timeStamp) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.timeStamp = timeStamp;
    }


    /**
     * Stamps the current time in milliseconds and leaves id at 0. A null site leaves every field
     * at its default (null URL, time 0), which HistoryDao.insertHistory then rejects.
     */
    public HistoryEntity(@Nullable WebSite site) {
        if (site == null) {
            return;
        }
        this.icon = site.getIcon();
        this.title = site.getTitle();
        this.url = site.getUrl();
        this.timeStamp = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
