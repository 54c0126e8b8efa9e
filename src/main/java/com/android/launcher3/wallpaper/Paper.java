/*
 * Plain data holder for one wallpaper entry: an id and two URI strings, read and written through
 * getters and setters.
 */
package com.android.launcher3.wallpaper;

/**
 * One wallpaper offered by the wallpaper server: its id, preview image and full image URIs.
 */
public class Paper {
    private long id;
    /**
     * WallpaperPickActivity loads this into a slot as the preview.
     */
    private String thumbnail;
    /**
     * WallpaperPickActivity loads this as a full Bitmap and sets it as the wallpaper.
     */
    private String targetUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }
}
