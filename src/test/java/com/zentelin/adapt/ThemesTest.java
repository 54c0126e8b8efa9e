/*
 * Checks the theme values Themes exposes once LauncherProvider has been set up. These cover icon
 * scale, paint mode and layers, badge colour and wallpaper, per-index folder layout, and the
 * pre-settled icon filters matched by component or package. The expected numbers are those in the
 * theme XML, so changing the XML means changing them here.
 */
package com.zentelin.adapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;

import com.android.launcher3.LauncherProvider;
import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /** The launcher's theme values come from res/xml/xtheme.xml through the extractor. */
    @Test
    public void readsIconLayersFolderBadgeAndWallpaperFromXtheme() {
        // The system creates the provider before anything else; Themes takes its context from it.
        Robolectric.setupContentProvider(LauncherProvider.class);
        // setupContentProvider runs first because it gives Themes its context; reading values
        // before that would have none to load from.
        assertEquals(0.8f, Themes.getScale(), 0.001f);
        assertEquals(1, Themes.getPaintMode());
        assertNotNull(Themes.getBackground());
        assertNotNull(Themes.getMask());
        assertNull(Themes.getUpon());
        assertEquals(0xFFFF3B30, Themes.getBadgeColor());
        assertEquals(R.drawable.theme_wallpaper, Themes.getWallpaper());

        assertEquals(4, Themes.getFolderDisplayCount());
        assertEquals(0xE6F2F2F7, ((ColorDrawable) Themes.getFolderBackground(2)).getColor());
        // Index 2 has a colour background, while index 4, equal to the display count of 4, yields
        // null.
        assertNull(Themes.getFolderBackground(4));
        // Element 1 of the offset array for index 3 is checked.
        assertEquals(0.52f, Themes.getFolderIconOffsetByIndex(3)[1], 0.001f);
        assertEquals(0.4f, Themes.getFolderDisplayIconScaleByIndex(0), 0.001f);
        // A negative index gives null instead of an offset array.
        assertNull(Themes.getFolderIconOffsetByIndex(-2));

        // Filters: first match wins, by component, class or package.
        assertNotNull(Themes.getPreSettleIcon(new ComponentName("com.android.settings", "com.android.settings.Settings"), null));
        assertNotNull(Themes.getPreSettleIcon(null, "com.android.chrome"));
        // A component and a package that match no filter give null.
        assertNull(Themes.getPreSettleIcon(new ComponentName("com.example.none", "com.example.none.Main"), "com.example.none"));
    }
}
