/*
 * Keeps browser-wide state in one shared instance. initialize stores the application context and
 * config module, sets up ShortcutStore, and builds the bookmark and history DAOs. Every getter
 * except the static one first checks that a config module is set, so initialize must run before
 * any of them. A shared outline provider gives search bars rounded corners.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.garralia.core.database.BookmarkDao;
import com.garralia.core.database.BookmarkEntity;
import com.garralia.core.database.HistoryDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Safari {

    /**
     * Clips the view to its full current width and height with 8 dp corners. The radius is turned
     * into pixels once, from the system display metrics, so at density 2.0 it is 16 px.
     */
    public static final ViewOutlineProvider searchDisplayOutlineProvider = new ViewOutlineProvider() {
        // The radius of the outline of the search bar.
        private final float outLineProvider = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8.0f, Resources.getSystem().getDisplayMetrics());
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outLineProvider);
        }
    };

    private static final Safari sImpl = new Safari();
    private Context appContext;
    private SafariConfigModule mConfigModule;


    private BookmarkDao mBookmarkDao;
    private HistoryDao mHistoryDao;

    private Safari() {}

    public static Safari getSafari() {
        return sImpl;
    }

    /**
     * Keeps the application context rather than the one passed in. Each call overwrites the
     * singleton's fields and creates new DAOs.
     */
    public static void initialize(Context context, @NonNull SafariConfigModule configModule) {
        Context appContext = context.getApplicationContext();
        ShortcutStore.initialize(appContext);
        sImpl.appContext = appContext;
        sImpl.mConfigModule = configModule;
        sImpl.mBookmarkDao = new BookmarkDao(appContext);
        sImpl.mHistoryDao = new HistoryDao(appContext);

    }

    /**
     * Only the config module is checked here, because initialize sets it in the same call as the
     * context and DAOs.
     */
    public boolean isNotInitialized() {
        return mConfigModule == null;
    }

    /**
     * Throws IllegalArgumentException until initialize has stored a config module.
     */
    private void checkInitialized() {
        if (isNotInitialized()) {
            throw new IllegalArgumentException("not initialize safari");
        }
    }

    public String getUserAgent() {
        checkInitialized();
        return mConfigModule.defaultUserAgent;
    }

    public int getPrimaryColor() {
        checkInitialized();
        return mConfigModule.primaryColor;
    }

    public int getPrimaryDarkColor() {
        checkInitialized();
        return mConfigModule.primaryDarkColor;
    }

    public int getPrimaryTextColor() {
        checkInitialized();
        return mConfigModule.primaryTextColor;
    }

    public int getSecondaryTextColor() {
        checkInitialized();
        return mConfigModule.secondaryTextColor;
    }

    public int getAccentColor() {
        checkInitialized();
        return mConfigModule.accentColor;
    }

    /**
     * Copies the icon, title and URL of each favorite bookmark into a new WebSite, in query order.
     * Returns the immutable empty list when there are no favorites, otherwise a fresh mutable
     * list.
     */
    public List<WebSite> getFavorites() {
        checkInitialized();
        List<BookmarkEntity> entities = mBookmarkDao.queryFavorites();
        if (entities.isEmpty()) {
            return Collections.emptyList();
        }
        List<WebSite> strip = new ArrayList<>();
        for (BookmarkEntity entity : entities) {
            WebSite shortcut = new WebSite();
            shortcut.setIcon(entity.getIcon());
            shortcut.setTitle(entity.getTitle());
            shortcut.setUrl(entity.getUrl());
            strip.add(shortcut);
        }
        return strip;
    }

    public SafariUIDesigner getUIController() {
        checkInitialized();
        return mConfigModule.mUIDesigner;
    }
    public BookmarkDao getBookmarkDao() {
        checkInitialized();
        return mBookmarkDao;
    }
    public HistoryDao getHistoryDao() {
        checkInitialized();
        return mHistoryDao;
    }

    public Context getAppContext() {
        checkInitialized();
        return appContext;
    }
}
