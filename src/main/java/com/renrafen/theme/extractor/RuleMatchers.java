/*
 * Sorts apps into eighteen integer categories and remembers which package serves each one, all in
 * static state shared by every caller. getKeyWords and getCategoryName turn a category into a
 * search word or a display name. setCategoryApp records a package in a set of every matched
 * package. Unless the category is OTHERS, it also records the package in a category-to-package
 * map, which deleteApp, getCategoryApp and isAppAlreadyMatchCategory later read. Reads and writes
 * of that map synchronize on the map itself, while getDefaultPackage asks the system for the
 * default SMS or dialer app instead.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public final class RuleMatchers {

    /**
     * The values run without gaps from 0 to 17 and serve as keys of both SparseArrays; OTHERS is
     * the catch-all that never gets a mapped package.
     */
    public static final int FILE_EXPLORER   = 0;
    public static final int PHOTOS          = 1;
    public static final int BOOKS           = 2;
    public static final int CALENDAR        = 3;
    public static final int CAMERA          = 4;
    public static final int APP_STORE       = 5;
    public static final int CONTACTS        = 6;
    public static final int NEWS            = 7;
    public static final int CALCULATOR      = 8;
    public static final int SETTINGS        = 9;
    public static final int CLOCK           = 10;
    public static final int WEATHER         = 11;
    public static final int MESSAGE         = 12;
    public static final int DIAL            = 13;
    public static final int MUSIC           = 14;
    public static final int BROWSER         = 15;
    public static final int EMAIL           = 16;
    public static final int OTHERS          = 17;

    /**
     * Filled once in the static block below, so getCategoryName returns a constant's own name,
     * e.g. 12 gives "MESSAGE".
     */
    private static final SparseArray<String> mRuleNames = new SparseArray<>();
    /**
     * Holds at most one package per category and is guarded by synchronizing on this object.
     */
    private static final SparseArray<String> mCategoryPackageMapping = new SparseArray<>();
    /**
     * Every package passed to setCategoryApp, including those for OTHERS, until deleteApp removes
     * it.
     */
    private static final Set<String> mAllMatchedValues = new HashSet<>();

    static {
        mRuleNames.put(FILE_EXPLORER,   "FILE_EXPLORER");
        mRuleNames.put(PHOTOS,          "PHOTOS");
        mRuleNames.put(BOOKS,           "BOOKS");
        mRuleNames.put(CALENDAR,        "CALENDAR");
        mRuleNames.put(CAMERA,          "CAMERA");
        mRuleNames.put(APP_STORE,       "APP_STORE");
        mRuleNames.put(CONTACTS,        "CONTACTS");
        mRuleNames.put(NEWS,            "NEWS");
        mRuleNames.put(CALCULATOR,      "CALCULATOR");
        mRuleNames.put(SETTINGS,        "SETTINGS");
        mRuleNames.put(CLOCK,           "CLOCK");
        mRuleNames.put(WEATHER,         "WEATHER");
        mRuleNames.put(MESSAGE,         "MESSAGE");
        mRuleNames.put(DIAL,            "DIAL");
        mRuleNames.put(MUSIC,           "MUSIC");
        mRuleNames.put(BROWSER,         "BROWSER");
        mRuleNames.put(EMAIL,           "EMAIL");
        mRuleNames.put(OTHERS,          "OTHERS");
    }

    /**
     * Returns a lowercase keyword for the category, e.g. MESSAGE gives "sms" and APP_STORE gives
     * "market"; OTHERS and any value outside 0 to 16 fall through the switch and return null.
     */
    public static String getKeyWords(int category) {
        String result = null;
        switch (category) {
            case FILE_EXPLORER:
                result = "file";
                break;
            case PHOTOS:
                result = "gallery";
                break;
            case BOOKS:
                result = "book";
                break;
            case CALENDAR:
                result = "calendar";
                break;
            case CAMERA:
                result = "camera";
                break;
            case APP_STORE:
                result = "market";
                break;
            case CONTACTS:
                result = "contact";
                break;
            case NEWS:
                result = "news";
                break;
            case CALCULATOR:
                result = "calculator";
                break;
            case SETTINGS:
                result = "settings";
                break;
            case CLOCK:
                result = "clock";
                break;
            case WEATHER:
                result = "weather";
                break;
            case MESSAGE:
                result = "sms";
                break;
            case DIAL:
                result = "dial";
                break;
            case MUSIC:
                result = "music";
                break;
            case BROWSER:
                result = "browser";
                break;
            case EMAIL:
                result = "email";
                break;
        }
        return result;
    }

    /**
     * The package joins the matched set before the OTHERS check, so OTHERS apps still count as
     * matched. With cover false the first package stays: CAMERA set to "a" then "b" keeps "a",
     * while with cover true the second call replaces it with "b"; both names stay in the matched
     * set either way.
     */
    public static void setCategoryApp(int category, String packageName, boolean cover) {
        mAllMatchedValues.add(packageName);
        if (category == OTHERS) {
            return;
        }
        synchronized (mCategoryPackageMapping) {
            // A category mapped to a null value also reads as empty here, so the next call fills
            // it even without cover.
            if (cover || mCategoryPackageMapping.get(category) == null) {
                mCategoryPackageMapping.put(category, packageName);
            }
        }
    }

    /**
     * Package names are compared with equals. Only the first category holding an equal package
     * name is cleared; any other category mapped to it keeps its entry.
     */
    public static void deleteApp(String packageName) {
        mAllMatchedValues.remove(packageName);
        synchronized (mCategoryPackageMapping) {
            // Finding the index and removing at it happen under one lock, so no other writer can
            // shift the positions in between.
            final int index = indexOfPackage(packageName);
            if (index >= 0) {
                mCategoryPackageMapping.removeAt(index);
            }
        }
    }

    /**
     * Scans values in key order and returns the position, not the category key, of the first equal
     * one; TextUtils.equals treats two nulls as equal, so a null name matches a null entry.
     */
    private static int indexOfPackage(String packageName) {
        for (int i = 0; i < mCategoryPackageMapping.size(); i++) {
            if (TextUtils.equals(packageName, mCategoryPackageMapping.valueAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only if setCategoryApp recorded the package and deleteApp has not removed it since,
     * whatever its category.
     */
    public static boolean isAppAlreadyMatchCategory(String packageName) {
        return  mAllMatchedValues.contains(packageName);
    }

    public static String getCategoryApp(int category) {
        // OTHERS is answered without a lookup, matching setCategoryApp never storing it; unmapped
        // categories also give null.
        if (category == OTHERS) {
            return null;
        }
        synchronized (mCategoryPackageMapping) {
            return mCategoryPackageMapping.get(category);
        }
    }

    /**
     * Get an application that can handle the given category of things.
     *
     * @param category     Category of things.
     * @return Package name of the application for the default category, or {@code null}
     *         if there no default application.
     */
    public static String getDefaultPackage(Context context, int category) {
        switch (category) {
            case RuleMatchers.MESSAGE:
                // getDefaultSmsPackage exists from API 19, so older devices fall through to the
                // null result.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    return Telephony.Sms.getDefaultSmsPackage(context);
                }
                break;

            case RuleMatchers.DIAL:
                // getDefaultDialerPackage exists from API 23; on older releases, or when the
                // telecom service is unavailable, the method returns null.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    if (tm != null) {
                        return tm.getDefaultDialerPackage();
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Returns null for any value without an entry, that is outside 0 to 17.
     */
    public static String getCategoryName(int category) {
        return mRuleNames.get(category);
    }
}
