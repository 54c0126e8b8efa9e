/*
 * Lists the fixed set of built-in cards, each with a small and a large icon, a title and a
 * description resource. It maps each card to a negative int id and back. from checks every
 * constant and throws Resources.NotFoundException for an id that matches none.
 */
package com.zentelin.hiboard;

import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.best.ilauncher.R;

public enum AmberWidget {
    JUNK_CLEANER(R.drawable.ic_small_junk, R.string.title_junk_cleaner, R.drawable.ic_large_junk, R.string.desc_junk_cleaner),
    ANTI_VIRUS(R.drawable.ic__small_anti_virus, R.string.title_anti_virus, R.drawable.ic_large_anti_virus, R.string.desc_anti_virus),
    NETWORK_SPEED(R.drawable.ic_small_network, R.string.title_network, R.drawable.ic_large_network, R.string.desc_network_speed),
    MANGATOON(R.drawable.ic_small_mangatoon, R.string.title_mangatoon, R.drawable.ic_large_mangatoon, R.string.desc_mangatoon),
    ;
    @DrawableRes
    public final int smallIcon;
    @DrawableRes
    public final int largeIcon;
    @StringRes
    public final int titleRes;
    @StringRes
    public final int descriptionRes;

    public int getId() {
        // Offsets the ordinal from Integer.MIN_VALUE, so the first constant gets Integer.MIN_VALUE
        // and the fourth gets Integer.MIN_VALUE + 3. Reordering the constants therefore changes
        // their ids.
        return ordinal() + Integer.MIN_VALUE;
    }

    /**
     * The parameter order is small icon, title, large icon, description, which is not the field
     * order; the constants above follow the parameter order.
     */
    AmberWidget(@DrawableRes int smallIcon, @StringRes int titleRes, @DrawableRes int largeIcon, @StringRes int descriptionRes) {
        this.smallIcon = smallIcon;
        this.titleRes = titleRes;
        this.largeIcon = largeIcon;
        this.descriptionRes = descriptionRes;
    }

    public static AmberWidget from(int id) {
        for (AmberWidget widget : AmberWidget.values()) {
            if (widget.getId() == id) {
                return widget;
            }
        }
        throw new Resources.NotFoundException("Not found amber widget from id =" + id);
    }
}
