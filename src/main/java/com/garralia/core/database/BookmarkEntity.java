/*
 * Holds one bookmark row as fixed values set by the constructor. The exception is rank, which is
 * assigned afterwards through setRank. SpinnerAdapter reads the title and the type code to draw an
 * entry.
 */
package com.garralia.core.database;

/**
 * One row of the BOOKMARK table. Type 1 is a site, 2 a folder, 3 the favorites folder and 4 the
 * "new folder" entry of the folder picker, which is never stored.
 */
public class BookmarkEntity {
    private final int id;
    private final int parentId;
    private final String icon;
    private final String title;
    private final String url;
    /**
     * SpinnerAdapter compares this against 3 and 4; any other value, site or folder alike, is
     * drawn with the folder icon.
     */
    private final int type;
    private final long timeStamp;
    /**
     * Rank is not final and not set by the constructor, so it reads 0 until setRank is called. It
     * is the only field that can change after construction.
     */
    private int rank;

    public BookmarkEntity(int id, int parentId, String icon, String title, String url, int type,
                          long timeStamp) {
        this.id = id;
        this.parentId = parentId;
        this.icon = icon;
        this.title = title;
        this.url = url;
        this.type = type;
        this.timeStamp = timeStamp;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
