/*
 * Mutable holder for the fields of one notification as shown. Each field is set separately and
 * stays null until set. The setters store the references they are given.
 */
package com.beldezo.control;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import java.util.Date;

/**
 * One notification as the lock screen lists it.
 */
public class RemoteMessages {
    private String mKey;
    private String mPackageName;
    private String mTickText;
    private String mTitle;
    private String mText;
    /**
     * Stored by reference, so changing the passed Date later also changes this entry's time.
     */
    private Date mDate;
    /**
     * The PendingIntent is kept as received; nothing here sends it.
     */
    private PendingIntent mIntent;
    private Icon mSmallIcon;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getTickText() {
        return mTickText;
    }

    public void setTickText(String tickText) {
        mTickText = tickText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public PendingIntent getIntent() {
        return mIntent;
    }

    public void setIntent(PendingIntent intent) {
        mIntent = intent;
    }

    public Icon getSmallIcon() {
        return mSmallIcon;
    }

    public void setSmallIcon(Icon smallIcon) {
        mSmallIcon = smallIcon;
    }
}
