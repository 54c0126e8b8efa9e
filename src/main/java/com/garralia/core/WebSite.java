/*
 * A mutable bean that can be parcelled. writeToParcel writes url, title and icon in that order and
 * the Parcel constructor reads them back in the same order, so the two must change together. Any
 * field may be null, as writeString accepts null.
 */
package com.garralia.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web page: its url, title and icon (a Glide-loadable string: an asset, file or http url).
 */
public class WebSite implements Parcelable {

    private String url;
    private String title;
    private String icon;

    public WebSite() {
    }

    protected WebSite(Parcel in) {
        url = in.readString();
        title = in.readString();
        icon = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild WebSite objects and arrays of them.
     */
    public static final Creator<WebSite> CREATOR = new Creator<WebSite>() {
        @Override
        public WebSite createFromParcel(Parcel in) {
            return new WebSite(in);
        }

        @Override
        public WebSite[] newArray(int size) {
            return new WebSite[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(icon);
    }
}
