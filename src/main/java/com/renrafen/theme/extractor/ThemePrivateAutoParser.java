/*
 * Reads the theme package's "xtheme" XML resource and fills a ThemeConfigs with its overview data,
 * its three containers (workspace, docker, drawer) and their folders, its badge style and its app
 * filters. The main parse walks the children of the root "theme" tag and reads each section's
 * attributes through a TypedArray obtained from an AttributeSet bound to the live parser.
 * Containers and folders are recorded in a per-call SparseArray under fixed integer keys, so later
 * sections can take over an earlier one wholesale ("apply") or copy it and overwrite only the
 * attributes they give ("copyOverride"). Such references resolve only to sections that appear
 * earlier in the XML. The two wrappers catch every Throwable: one returns null, the other keeps
 * whatever was filled before the failure.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.renrafen.theme.model.Badge;
import com.renrafen.theme.model.BasePackageHolder;
import com.renrafen.theme.model.Docker;
import com.renrafen.theme.model.Drawer;
import com.renrafen.theme.model.Folder;
import com.renrafen.theme.model.LazyDrawable;
import com.renrafen.theme.model.MultiAppFilter;
import com.renrafen.theme.model.RuleFilter;
import com.renrafen.theme.model.TargetAppFilter;
import com.renrafen.theme.model.ThemeConfigs;
import com.renrafen.theme.model.Workspace;
import com.renrafen.theme.protocol.ThemeTree;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All members are static, so instances hold no state; each top-level parse builds its own holder
 * map, and calls do not share parsing state.
 */
public class ThemePrivateAutoParser implements ThemeTree {
    private static final String TAG = "ThemePrivateAutoParser";

    /**
     * Returns a fresh ThemeConfigs on success, or null if anything thrown during parsing
     * (including Errors such as a missing resource id) reaches it, so callers get either a fully
     * parsed result or nothing.
     */
    public static ThemeConfigs parse(Context themeContext) {
        ThemeConfigs themeConfigs = new ThemeConfigs();
        try {
            parse(themeContext, themeConfigs);
            return themeConfigs;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike the returning variant, the caller's ThemeConfigs is kept even on failure, so it may
     * hold the sections parsed before the exception, with later sections left as they were.
     */
    public static void parseSafely(Context themeContext, ThemeConfigs themeConfigs) {
        try {
            parse(themeContext, themeConfigs);
        } catch (Throwable e) {
        }
    }

    /**
     * Exceptions are not caught here: a missing "xtheme" resource, a wrong root tag from
     * beginDocument, or any TypedArray read error propagates to the caller.
     */
    public static void parse(Context themeContext, ThemeConfigs themeConfigs) throws Throwable {
        // Keys used in this method: workspace 1, docker 2, drawer 4, folders inside workspace 8,
        // docker 16, drawer 32; apply and copyOverride attribute values are looked up against
        // these keys.
        SparseArray<BasePackageHolder> holders = new SparseArray<>();
        Resources res = themeContext.getResources();
        XmlResourceParser parser = res.getXml(res.getIdentifier("xtheme", "xml",
                themeContext.getPackageName()));
        // The AttributeSet views the parser's current tag, so each obtainStyledAttributes call
        // below must happen while the parser is still on the start tag whose attributes it reads,
        // before any parser.next().
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Advances to the root start tag and checks it is named "theme"; its depth becomes the
        // stop point for the main loop.
        beginDocument(parser, "theme");
        final int outerDepth = parser.getDepth();
        int type;
        // Stops at the root's end tag or at end of document. Tags not consumed by a branch's own
        // inner loop are still visited here, so a known tag name nested inside Overview or
        // BadgeStyle is handled as if it were top level.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String itemName = parser.getName();
                if ("Overview".equals(itemName)) {
                    // Thumbnail and multi-part thumbnails are arrays of resource ids; the other
                    // reference attributes store a single id, 0 when absent.
                    TypedArray overviewTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Overview);
                    themeConfigs.setAuthor(overviewTa.getString(R.styleable.Overview_author));
                    themeConfigs.setDescription(overviewTa.getString(R.styleable.Overview_description));
                    themeConfigs.setTitle(overviewTa.getString(R.styleable.Overview_title));
                    themeConfigs.setWebsite(overviewTa.getString(R.styleable.Overview_website));
                    themeConfigs.setThumbnail(parseDrawableArray(overviewTa, res,
                            R.styleable.Overview_thumbnail));
                    themeConfigs.setMultiPartThumbnails(parseDrawableArray(overviewTa, res,
                            R.styleable.Overview_multiPartThumbnails));
                    themeConfigs.setWallpaper(overviewTa.getResourceId(R.styleable.Overview_wallpaper,
                            0));
                    themeConfigs.setLivePaperLayout(overviewTa.getResourceId(R.styleable.Overview_livePaper,
                            0));
                    themeConfigs.setSearchBarLayout(overviewTa.getResourceId(R.styleable.Overview_searchBarLayout,
                            0));
                    themeConfigs.setWeatherWidgetLayout(overviewTa.getResourceId(R.styleable.Overview_weatherWidgetLayout,
                            0));
                    // Recycling returns the TypedArray to the framework pool; it must not be read
                    // after this.
                    overviewTa.recycle();
                } else if ("WorkSpace".equals(itemName)) {
                    // Unlike Docker and Drawer, the workspace has no apply or copyOverride
                    // handling, so it can only be a source for later sections, never a copy of
                    // one.
                    TypedArray workspaceTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Workspace);
                    Workspace workspace = new Workspace();
                    // The text appearance is applied first so that an explicit textColor or
                    // textSize on this tag, read right after, takes precedence over the
                    // appearance's values.
                    parseTextAppearance(themeContext, workspaceTa, workspace, R.styleable.Workspace_labelTextAppearance);
                    if (workspaceTa.hasValue(R.styleable.Workspace_textColor)) {
                        workspace.setTextColor(workspaceTa.getColor(R.styleable.Workspace_textColor, 0xffffff));
                    }
                    if (workspaceTa.hasValue(R.styleable.Workspace_textSize)) {
                        workspace.setTextSize(workspaceTa.getDimension(R.styleable.Workspace_textSize, -1));
                    }
                    workspace.setTypefaceName(workspaceTa.getString(R.styleable.Workspace_typefaceName));
                    // Absent float attributes store -1 and absent resource ids store 0, so
                    // downstream code sees those values as "not set".
                    workspace.setIconScale(workspaceTa.getFloat(R.styleable.Workspace_iconScale, -1));
                    workspace.setIconOffsetX(workspaceTa.getFloat(R.styleable.Workspace_iconOffsetX, -1));
                    workspace.setIconOffsetY(workspaceTa.getFloat(R.styleable.Workspace_iconOffsetY, -1));
                    workspace.setIconBackground(workspaceTa.getResourceId(R.styleable.Workspace_iconBackground, 0));
                    workspace.setIconMask(workspaceTa.getResourceId(R.styleable.Workspace_iconMask, 0));
                    workspace.setIconUpon(workspaceTa.getResourceId(R.styleable.Workspace_iconUpon, 0));
                    workspace.setIndicators(parseDrawableArray(workspaceTa, res, R.styleable.Workspace_indicator));
                    workspace.setPaintMode(workspaceTa.getInt(R.styleable.Workspace_paintMode, 0));
                    // The paint class name is read only when paint mode equals 4; for other modes
                    // it keeps whatever the Workspace object starts with.
                    if (workspace.getPaintMode() == 4) {
                        workspace.setPaintClassName(workspaceTa.getString(R.styleable.Workspace_paintDrawClass));
                    }
                    workspace.setOutlineColor(workspaceTa.getColor(R.styleable.Workspace_outlineColor, 0xffffff));
                    workspace.setSquareViewParams(parseFloatArrays(workspaceTa, res, R.styleable.Workspace_squareViewParams));
                    themeConfigs.setWorkspace(workspace);
                    // Registered before the nested Folder loop runs, so a Folder inside the
                    // workspace can apply or copy from key 1.
                    holders.put(1, workspace);
                    workspaceTa.recycle();
                    // Captured after the attributes are read, while the parser still sits on the
                    // WorkSpace start tag; the loop below consumes everything up to its matching
                    // end tag, so the main loop resumes at the next sibling.
                    final int workspaceSubDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > workspaceSubDepth) {
                        if (type == XmlPullParser.START_TAG) {
                            if ("Folder".equals(parser.getName())) {
                                // A null result means the folder's apply target was not found; the
                                // workspace then keeps no folder and key 8 stays unset.
                                Folder folder = parseContainerFolder(themeContext, attrs, res, holders);
                                if (folder != null) {
                                    workspace.setFolder(folder);
                                    // Storing the folder under key 8 lets a folder in a later
                                    // Docker or Drawer section apply it; with apply, the same
                                    // Folder instance is then shared rather than copied.
                                    holders.put(8, folder);
                                }
                            }
                        }
                    }
                } else if ("Docker".equals(itemName)) {
                    Docker docker = new Docker();
                    TypedArray dockerTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Docker);
                    // Apply wins over copyOverride: when the apply target exists, none of this
                    // tag's other attributes are read, including showAppName and the text
                    // appearance.
                    BasePackageHolder targetDocker = matchPackageRef(dockerTa, holders, R.styleable.Docker_apply);
                    boolean useOverride = false;
                    if (targetDocker != null) {
                        docker.copyFrom(targetDocker);
                        themeConfigs.setDocker(docker);
                        //如果apply了其他的，直接放进去关系表
                        holders.put(2, docker);
                    } else {
                        // If the copyOverride target is missing, parsing continues as if no
                        // override were given, with useOverride false.
                        BasePackageHolder copy = matchPackageRef(dockerTa, holders, R.styleable.Docker_copyOverride);
                        if (copy != null) {
                            docker.copyFrom(copy);
                            useOverride = true;
                        }
                        // Text color, size and typeface are guarded only by hasValue, so with or
                        // without an override they change only when this tag gives them.
                        parseTextAppearance(themeContext, dockerTa, docker, R.styleable.Docker_labelTextAppearance);
                        if (dockerTa.hasValue(R.styleable.Docker_textColor)) {
                            docker.setTextColor(dockerTa.getColor(R.styleable.Docker_textColor, 0xffffff));
                        }
                        if (dockerTa.hasValue(R.styleable.Docker_textSize)) {
                            docker.setTextSize(dockerTa.getDimension(R.styleable.Docker_textSize, -1));
                        }
                        if (dockerTa.hasValue(R.styleable.Docker_typefaceName)) {
                            docker.setTypefaceName(dockerTa.getString(R.styleable.Docker_typefaceName));
                        }
                        // This guard pattern means: without an override every attribute is
                        // written, using -1 or 0 when absent; with an override only attributes
                        // present on the tag replace the copied values. Example: copyOverride="1"
                        // with only iconScale="0.8" keeps the workspace's offsets, masks and
                        // indicators and changes just the scale.
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconScale)) {
                            docker.setIconScale(dockerTa.getFloat(R.styleable.Docker_iconScale, -1));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconOffsetX)) {
                            docker.setIconOffsetX(dockerTa.getFloat(R.styleable.Docker_iconOffsetX, -1));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconOffsetY)) {
                            docker.setIconOffsetY(dockerTa.getFloat(R.styleable.Docker_iconOffsetY, -1));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconBackground)) {
                            docker.setIconBackground(dockerTa.getResourceId(R.styleable.Docker_iconBackground, 0));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconMask)) {
                            docker.setIconMask(dockerTa.getResourceId(R.styleable.Docker_iconMask, 0));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_iconUpon)) {
                            docker.setIconUpon(dockerTa.getResourceId(R.styleable.Docker_iconUpon, 0));
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_indicator)) {
                            docker.setIndicators(parseDrawableArray(dockerTa, res, R.styleable.Docker_indicator));
                        }
                        // The paint class is considered only when this tag sets paint mode (or no
                        // override is used) and the resulting mode is 4; a mode copied from the
                        // source without a paintMode attribute leaves the copied class name in
                        // place.
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_paintMode)) {
                            docker.setPaintMode(dockerTa.getInt(R.styleable.Docker_paintMode, 0));
                            if (docker.getPaintMode() == 4) {
                                if (!useOverride || dockerTa.hasValue(R.styleable.Docker_paintDrawClass)) {
                                    docker.setPaintClassName(dockerTa.getString(R.styleable.Docker_paintDrawClass));
                                }
                            }
                        }
                        if (!useOverride || dockerTa.hasValue(R.styleable.Docker_containerBackground)) {
                            // The container background may be a color or a drawable reference;
                            // parseLazyDrawable decides which and yields null when neither is
                            // given.
                            docker.setBackground(parseLazyDrawable(dockerTa, res, R.styleable.Docker_containerBackground));
                        }
                        // Read outside the override guards, so with copyOverride this always takes
                        // the tag's value, false when absent.
                        docker.setShowAppName(dockerTa.getBoolean(R.styleable.Docker_showAppName, false));
                        themeConfigs.setDocker(docker);
                        holders.put(2, docker);
                    }

                    dockerTa.recycle();
                    // Runs for both the apply path and the parsed path, so a docker that applied
                    // another holder can still get its own nested Folder.
                    final int dockerSubDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > dockerSubDepth) {
                        if (type == XmlPullParser.START_TAG) {
                            if ("Folder".equals(parser.getName())) {
                                Folder folder = parseContainerFolder(themeContext, attrs, res, holders);
                                if (folder != null) {
                                    // Key 16 is set before setFolder, but neither call depends on
                                    // the other; what matters is that a later Drawer folder can
                                    // refer to 16 only after this loop finishes.
                                    holders.put(16, folder);
                                    docker.setFolder(folder);
                                }
                            }
                        }
                    }
                } else if ("Drawer".equals(itemName)) {
                    Drawer drawer = new Drawer();
                    TypedArray drawerTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Drawer);
                    // Same apply-then-copyOverride resolution as the docker: a found apply target
                    // makes this drawer a plain copy and skips every other attribute.
                    BasePackageHolder targetDrawer = matchPackageRef(drawerTa, holders, R.styleable.Drawer_apply);
                    boolean useOverride = false;
                    if (targetDrawer != null) {
                        drawer.copyFrom(targetDrawer);
                        themeConfigs.setDrawer(drawer);
                        holders.put(4, drawer);
                    } else {
                        targetDrawer = matchPackageRef(drawerTa, holders, R.styleable.Drawer_copyOverride);
                        if (targetDrawer != null) {
                            drawer.copyFrom(targetDrawer);
                            useOverride = true;
                        }
                        parseTextAppearance(themeContext, drawerTa, drawer, R.styleable.Drawer_labelTextAppearance);
                        if (drawerTa.hasValue(R.styleable.Drawer_textColor)) {
                            drawer.setTextColor(drawerTa.getColor(R.styleable.Drawer_textColor, 0xffffff));
                        }
                        if (drawerTa.hasValue(R.styleable.Drawer_textSize)) {
                            drawer.setTextSize(drawerTa.getDimension(R.styleable.Drawer_textSize, -1));
                        }
                        if (drawerTa.hasValue(R.styleable.Drawer_typefaceName)) {
                            drawer.setTypefaceName(drawerTa.getString(R.styleable.Drawer_typefaceName));
                        }
                        // These four are read outside the override guards, so with copyOverride
                        // they always take this tag's value or the default (0, 0xffffff or -1)
                        // rather than the copied one.
                        drawer.setIcon(drawerTa.getResourceId(R.styleable.Drawer_icon, 0));
                        drawer.setCenterIndexBackground(drawerTa.getResourceId(R.styleable.Drawer_centerIndexBackground, 0));
                        drawer.setCenterIndexTextColor(drawerTa.getColor(R.styleable.Drawer_centerIndexTextColor, 0xffffff));
                        drawer.setCenterIndexTextSize(drawerTa.getDimension(R.styleable.Drawer_centerIndexTextSize, -1));
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconScale)) {
                            drawer.setIconScale(drawerTa.getFloat(R.styleable.Drawer_iconScale, -1));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconOffsetX)) {
                            drawer.setIconOffsetX(drawerTa.getFloat(R.styleable.Drawer_iconOffsetX, -1));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconOffsetY)) {
                            drawer.setIconOffsetY(drawerTa.getFloat(R.styleable.Drawer_iconOffsetY, -1));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconBackground)) {
                            drawer.setIconBackground(drawerTa.getResourceId(R.styleable.Drawer_iconBackground, 0));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconMask)) {
                            drawer.setIconMask(drawerTa.getResourceId(R.styleable.Drawer_iconMask, 0));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_iconUpon)) {
                            drawer.setIconUpon(drawerTa.getResourceId(R.styleable.Drawer_iconUpon, 0));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_indicator)) {
                            drawer.setIndicators(parseDrawableArray(drawerTa, res, R.styleable.Drawer_indicator));
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_paintMode)) {
                            drawer.setPaintMode(drawerTa.getInt(R.styleable.Drawer_paintMode, 0));
                            if (drawer.getPaintMode() == 4) {
                                if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_paintDrawClass)) {
                                    drawer.setPaintClassName(drawerTa.getString(R.styleable.Drawer_paintDrawClass));
                                }
                            }
                        }
                        if (!useOverride || drawerTa.hasValue(R.styleable.Drawer_containerBackground)) {
                            drawer.setBackground(parseLazyDrawable(drawerTa, res, R.styleable.Drawer_containerBackground));
                        }
                        themeConfigs.setDrawer(drawer);
                        // Registered under key 4 only after all attributes are read, so the
                        // drawer's own nested folders can refer to 4 and get the finished values.
                        holders.put(4, drawer);
                    }

                    drawerTa.recycle();
                    final int drawerSubDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > drawerSubDepth) {
                        if (type == XmlPullParser.START_TAG) {
                            if ("Folder".equals(parser.getName())) {
                                Folder folder = parseContainerFolder(themeContext, attrs, res, holders);
                                if (folder != null) {
                                    // Folders inside the drawer go under key 32; a later section
                                    // can apply or copy them by that key.
                                    holders.put(32, folder);
                                    drawer.setFolder(folder);
                                }
                            }
                        }
                    }
                } else if ("BadgeStyle".equals(itemName)) {
                    // The badge has no apply or override handling; each BadgeStyle tag builds a
                    // new Badge and replaces any earlier one in the configs.
                    TypedArray badgeTa = themeContext.obtainStyledAttributes(attrs, R.styleable.BadgeStyle);
                    Badge badge = new Badge();
                    // Missing offsets and dimensions store -1 and missing colors store 0xffffff.
                    badge.setOffsetX(badgeTa.getFloat(R.styleable.BadgeStyle_offsetX, -1));
                    badge.setOffsetY(badgeTa.getFloat(R.styleable.BadgeStyle_offsetY, -1));
                    badge.setSolidColor(badgeTa.getColor(R.styleable.BadgeStyle_solidColor, 0xffffff));
                    badge.setStrokeColor(badgeTa.getColor(R.styleable.BadgeStyle_strokeColor, 0xffffff));
                    badge.setTextColor(badgeTa.getColor(R.styleable.BadgeStyle_textColor, 0xffffff));
                    badge.setTextSize(badgeTa.getDimension(R.styleable.BadgeStyle_textSize, -1));
                    badge.setStrokeSize(badgeTa.getDimension(R.styleable.BadgeStyle_strokeSize, -1));
                    badge.setRadius(badgeTa.getDimension(R.styleable.BadgeStyle_radius, -1));
                    themeConfigs.setBadge(badge);
                    badgeTa.recycle();
                } else if ("filters".equals(itemName)) {
                    final int filtersTaDepth = parser.getDepth();
                    // Walks every descendant of "filters"; only app, target and rule tags create
                    // filters, and each adds one filter in document order.
                    while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > filtersTaDepth) {
                        if (type == XmlPullParser.START_TAG) {
                            // A new set is built for every start tag inside filters, so rules
                            // never leak from one rule tag to the next; the clear() below only
                            // empties this fresh set.
                            Set<String> rules = new HashSet<>();
                            String filterName = parser.getName();
                            if ("app".equals(filterName)) {
                                TypedArray appTa = themeContext.obtainStyledAttributes(attrs, R.styleable.App);
                                // Each of components, classes and packages may be given as a
                                // single string or as an array reference; parseStringOrArray turns
                                // both forms into an array.
                                CharSequence[] components = parseStringOrArray(appTa, R.styleable.App_components);
                                CharSequence[] classes = parseStringOrArray(appTa, R.styleable.App_classes);
                                CharSequence[] packages = parseStringOrArray(appTa, R.styleable.App_packages);
                                int icon = appTa.getResourceId(R.styleable.App_icon, 0);
                                String name = appTa.getString(R.styleable.App_type);
                                themeConfigs.addAppFilter(new MultiAppFilter(name, components, classes, packages, icon));
                                appTa.recycle();
                            } else if ("target".equals(filterName)) {
                                TypedArray targetTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Target);
                                String name = targetTa.getString(R.styleable.Target_name);
                                // The component name passed to the filter comes from the
                                // Target_type attribute and the name from Target_name; mode is -1
                                // when targetType is absent.
                                String componentName = targetTa.getString(R.styleable.Target_type);
                                int mode = targetTa.getInt(R.styleable.Target_targetType, -1);
                                int icon = targetTa.getResourceId(R.styleable.Target_icon, 0);
                                themeConfigs.addAppFilter(new TargetAppFilter(componentName, name, mode, icon));
                                targetTa.recycle();
                            } else if ("rule".equals(filterName)) {
                                TypedArray ruleTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Rule);
                                // When the category attribute is absent the rule gets category 17.
                                int category = ruleTa.getInt(R.styleable.Rule_category, 17);
                                int icon = ruleTa.getResourceId(R.styleable.Rule_icon, 0);
                                CharSequence[] samples = parseStringOrArray(ruleTa, R.styleable.Rule_samples);
                                // The rule's own attributes are read and the array recycled before
                                // descending, because the AttributeSet moves with the parser into
                                // the matcher children.
                                ruleTa.recycle();
                                rules.clear();
                                final int ruleFilterDepth = parser.getDepth();
                                // Consumes the rule's children up to its end tag; only "matcher"
                                // tags contribute, and other nested tags are skipped.
                                while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > ruleFilterDepth) {
                                    if (type == XmlPullParser.START_TAG) {
                                        if ("matcher".equals(parser.getName())) {
                                            TypedArray matcherTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Matcher);
                                            // The set drops duplicate matcher strings and does not
                                            // keep document order; a matcher without a rule
                                            // attribute adds a null entry.
                                            rules.add(matcherTa.getString(R.styleable.Matcher_rule));
                                            matcherTa.recycle();
                                        }
                                    }
                                }
                                String[] realRules = new String[rules.size()];
                                rules.toArray(realRules);
                                // The rule filter receives the theme Context, so its matching can
                                // read resources from the theme package.
                                themeConfigs.addAppFilter(new RuleFilter(themeContext, category, samples, realRules, icon));
                            }
                        }
                    }
                }
            }
        }
        // The map is local to this call; clearing it drops the references to the parsed holders
        // once parsing ends.
        holders.clear();
    }

    /**
     * Copies text color, size and shadow values from a text appearance style onto a holder,
     * writing only the values the style actually sets. A sentinel marks "unset": 0xffffff for
     * colors and -1 for numbers, so a style color of exactly 0xffffff or a value of exactly -1 is
     * treated as absent. Example: a style giving only textSize=14sp calls setTextSize with the
     * pixel size and leaves the color and shadows untouched.
     */
    private static void parseTextAppearance(Context themeContext, TypedArray taa, BasePackageHolder baseConfig, int textAppearanceId) {
        if (taa.hasValue(textAppearanceId)) {
            int rid = taa.getResourceId(textAppearanceId, 0);
            // Returns quietly when the attribute is not a resource reference or when the system
            // attribute table is unavailable, leaving the holder unchanged.
            if (rid == 0 || SystemRIds.sTextAppearanceAttrs == null) {
                return;
            }
            // Resolves the referenced style resource against the system text appearance attribute
            // list; the index fields select entries within that list.
            TypedArray subTa = themeContext.obtainStyledAttributes(rid, SystemRIds.sTextAppearanceAttrs);
            int textColor = subTa.getColor(SystemRIds.sAttr_textColor, 0xffffff);
            if (textColor != 0xffffff) {
                baseConfig.setTextColor(textColor);
            }
            float textSize = subTa.getDimension(SystemRIds.sAttr_textSize, -1);
            if (textSize != -1) {
                baseConfig.setTextSize(textSize);
            }
            int shadowColor = subTa.getColor(SystemRIds.sAttr_shadowColor, 0xffffff);
            if (shadowColor != 0xffffff) {
                baseConfig.setShadowColor(shadowColor);
            }
            // Shadow radius and offsets are read as plain floats, not dimensions, so no density
            // scaling is applied to them.
            float shadowRadius = subTa.getFloat(SystemRIds.sAttr_shadowRadius, -1);
            if (shadowRadius != -1) {
                baseConfig.setShadowRadius(shadowRadius);
            }
            float shadowDx = subTa.getFloat(SystemRIds.sAttr_shadowDx, -1);
            if (shadowDx != -1) {
                baseConfig.setShadowDx(shadowDx);
            }
            float shadowDy = subTa.getFloat(SystemRIds.sAttr_shadowDy, -1);
            if (shadowDy != -1) {
                baseConfig.setShadowDy(shadowDy);
            }
            subTa.recycle();
        }
    }

    /**
     * Applies the folder's label text appearance through the shared routine, then reads a second
     * appearance into the folder title fields using the same sentinels (0xffffff for colors, -1
     * for numbers).
     */
    private static void parseFolderTextAppearance(Context themeContext, TypedArray taa, Folder folder) {
        parseTextAppearance(themeContext, taa, folder, R.styleable.Folder_labelTextAppearance);
        if (taa.hasValue(R.styleable.Folder_folderTitleLabelAppearance)) {
            int rid = taa.getResourceId(R.styleable.Folder_folderTitleLabelAppearance, 0);
            // Returning here skips only the title appearance; the label appearance above has
            // already been applied.
            if (rid == 0 || SystemRIds.sTextAppearanceAttrs == null) {
                return;
            }
            TypedArray subTa = themeContext.obtainStyledAttributes(rid, SystemRIds.sTextAppearanceAttrs);
            int textColor = subTa.getColor(SystemRIds.sAttr_textColor, 0xffffff);
            if (textColor != 0xffffff) {
                folder.setTitleTextColor(textColor);
            }
            float textSize = subTa.getDimension(SystemRIds.sAttr_textSize, -1);
            if (textSize != -1) {
                folder.setTitleTextSize(textSize);
            }
            int shadowColor = subTa.getColor(SystemRIds.sAttr_shadowColor, 0xffffff);
            if (shadowColor != 0xffffff) {
                folder.setTitleShadowColor(shadowColor);
            }
            float shadowRadius = subTa.getFloat(SystemRIds.sAttr_shadowRadius, -1);
            if (shadowRadius != -1) {
                folder.setTitleShadowRadius(shadowRadius);
            }
            float shadowDx = subTa.getFloat(SystemRIds.sAttr_shadowDx, -1);
            if (shadowDx != -1) {
                folder.setTitleShadowDx(shadowDx);
            }
            float shadowDy = subTa.getFloat(SystemRIds.sAttr_shadowDy, -1);
            if (shadowDy != -1) {
                folder.setTitleShadowDy(shadowDy);
            }
            subTa.recycle();
        }
    }

    /**
     * Builds the Folder for the nested Folder tag the parser is on, using the same apply and
     * copyOverride keys as the containers. With apply, a Folder found under the key is returned as
     * the same instance, a container found there is copied into a new Folder, and an unknown key
     * yields null. Example: apply="8" inside Docker returns the workspace's Folder object itself,
     * if the workspace section came first. Otherwise a new Folder is optionally seeded from the
     * copyOverride target and filled from this tag.
     */
    private static Folder parseContainerFolder(Context themeContext, AttributeSet attrs, Resources res, SparseArray<BasePackageHolder> holders) {
        Folder folder;
        TypedArray folderTa = themeContext.obtainStyledAttributes(attrs, R.styleable.Folder);
        if (folderTa.hasValue(R.styleable.Folder_apply)) {
            Log.i(TAG, "had settle apply");
            // A value given without a matching holder, or an unreadable one read as -1, finds
            // nothing in the map and leads to the null branch.
            int applyFrom = folderTa.getInt(R.styleable.Folder_apply, -1);
            BasePackageHolder targetFolder = holders.get(applyFrom);
            if (targetFolder != null) {
                if (targetFolder instanceof Folder) {
                    folder = (Folder) targetFolder;
                } else {
                    folder = new Folder();
                    folder.copyFrom(targetFolder);
                }
            } else {
                folder = null;
            }
        } else {
            folder = new Folder();
            boolean useOverride = false;
            if (folderTa.hasValue(R.styleable.Folder_copyOverride)) {
                Log.i(TAG, "had settle override");
                int applyFrom = folderTa.getInt(R.styleable.Folder_copyOverride, -1);
                BasePackageHolder targetFolder = holders.get(applyFrom);
                if (targetFolder != null) {
                    folder.copyFrom(targetFolder);
                    useOverride = true;
                }
            }
            // useOverride stays false when copyOverride is absent or its key is unknown, so every
            // folder attribute is then written with its default when missing.
            parseFolder(themeContext, res, folderTa, folder, useOverride);
        }
        // Recycled on every path, including the apply path that reads nothing beyond the apply
        // key.
        folderTa.recycle();
        return folder;
    }

    /**
     * Turns a background attribute into a LazyDrawable of type 0 (a color value) or type 1 (a
     * resource id), or null when the attribute gives neither. A reference is first tried as a
     * color resource; if that lookup throws, the id is kept as type 1. Example: a drawable
     * reference fails getColor and becomes type 1 with that id, while an inline "#FF000000" has no
     * resource id and becomes type 0 with 0xFF000000.
     */
    private static LazyDrawable parseLazyDrawable(TypedArray ta, Resources res, int lazyDrawableId) {
        int containerBg = ta.getResourceId(lazyDrawableId, 0);
        if (containerBg != 0) {
            LazyDrawable lazyDrawable = new LazyDrawable();
            try {
                int colorBg = res.getColor(containerBg);
                lazyDrawable.setType(0);
                lazyDrawable.setValue(colorBg);
            } catch (Exception e) {
                lazyDrawable.setType(1);
                lazyDrawable.setValue(containerBg);
            }
            return lazyDrawable;
        } else {
            int colorBg = ta.getColor(lazyDrawableId, 0xffffff);
            // 0xffffff is the "absent" sentinel, so an inline color of exactly that value also
            // yields null.
            if (colorBg == 0xffffff) {
                return null;
            }
            LazyDrawable lazyDrawable = new LazyDrawable();
            lazyDrawable.setValue(colorBg);
            lazyDrawable.setType(0);
            return lazyDrawable;
        }
    }

    /**
     * Reads an integer key from the given attribute and returns the holder stored under it, or
     * null when the attribute is absent or nothing has been stored under that key yet.
     */
    private static BasePackageHolder matchPackageRef(TypedArray ta, SparseArray<BasePackageHolder> holders, int holderId) {
        if (ta.hasValue(holderId)) {
            int applyTarget = ta.getInt(holderId, -1);
            BasePackageHolder folder = holders.get(applyTarget);
            if (folder != null) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Fills a Folder from its TypedArray, following the container rule: without an override every
     * attribute is written, using defaults when absent; with an override only present attributes
     * replace copied values. Text color, size and typeface are always guarded by hasValue.
     */
    private static void parseFolder(Context themeContext, Resources res, @NonNull TypedArray folderTa, @NonNull Folder folder, boolean useOverride) {
        // The appearances are applied first so the explicit attributes below take precedence.
        parseFolderTextAppearance(themeContext, folderTa, folder);
        if (folderTa.hasValue(R.styleable.Folder_textColor)) {
            folder.setTextColor(folderTa.getColor(R.styleable.Folder_textColor, 0xffffff));
        }
        if (folderTa.hasValue(R.styleable.Folder_textSize)) {
            folder.setTextSize(folderTa.getDimension(R.styleable.Folder_textSize, -1));
        }
        if (folderTa.hasValue(R.styleable.Folder_typefaceName)) {
            folder.setTypefaceName(folderTa.getString(R.styleable.Folder_typefaceName));
        }
        // When useOverride is false these two are written even if absent, which replaces any title
        // color or size just taken from folderTitleLabelAppearance with 0xffffff or -1.
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_folderTitleColor)) {
            folder.setTitleTextColor(folderTa.getColor(R.styleable.Folder_folderTitleColor, 0xffffff));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_folderTitleTextSize)) {
            folder.setTitleTextSize(folderTa.getDimension(R.styleable.Folder_folderTitleTextSize, -1));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconScale)) {
            folder.setIconScale(folderTa.getFloat(R.styleable.Folder_iconScale, -1));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconOffsetX)) {
            folder.setIconOffsetX(folderTa.getFloat(R.styleable.Folder_iconOffsetX, -1));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconOffsetY)) {
            folder.setIconOffsetY(folderTa.getFloat(R.styleable.Folder_iconOffsetY, -1));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconBackground)) {
            folder.setIconBackground(folderTa.getResourceId(R.styleable.Folder_iconBackground, 0));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconMask)) {
            folder.setIconMask(folderTa.getResourceId(R.styleable.Folder_iconMask, 0));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_iconUpon)) {
            folder.setIconUpon(folderTa.getResourceId(R.styleable.Folder_iconUpon, 0));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_indicator)) {
            folder.setIndicators(parseDrawableArray(folderTa, res, R.styleable.Folder_indicator));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_paintMode)) {
            folder.setPaintMode(folderTa.getInt(R.styleable.Folder_paintMode, 0));
            if (folder.getPaintMode() == 4) {
                if (!useOverride || folderTa.hasValue(R.styleable.Folder_paintDrawClass)) {
                    folder.setPaintClassName(folderTa.getString(R.styleable.Folder_paintDrawClass));
                }
            }
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_background)) {
            // The background is an array of resource ids, not a single drawable, unlike the
            // containers' LazyDrawable background.
            folder.setBackgroundResIds(parseDrawableArray(folderTa, res, R.styleable.Folder_background));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_folderDisplayCount)) {
            folder.setDisplayCount(folderTa.getInt(R.styleable.Folder_folderDisplayCount, -1));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_folderDisplayScales)) {
            folder.setDisplayScales(parseFloatArrays(folderTa, res, R.styleable.Folder_folderDisplayScales));
        }
        if (!useOverride || folderTa.hasValue(R.styleable.Folder_folderDisplayOffsets)) {
            // Offsets are an array of pairs, one per displayed item; scales are a flat array.
            folder.setDisplayOffsets(parseQRFloatArrays(folderTa, res, R.styleable.Folder_folderDisplayOffsets));
        }
    }

    /**
     * Reads an array resource whose entries are themselves array references, returning one {x, y}
     * pair per entry. An entry that is not a reference or has fewer than two values stays {0, 0},
     * and values beyond the second are ignored. Example: entries {1,2}, {5}, {3,4,9} yield
     * {{1,2},{0,0},{3,4}}. Returns null when the attribute holds no reference.
     */
    private static float[][] parseQRFloatArrays(TypedArray taa, Resources res, int arrayRef) {
        int ref = taa.getResourceId(arrayRef, 0);
        if (ref != 0) {
            TypedArray sub = res.obtainTypedArray(ref);
            int totalLength = sub.length();
            float[][] array = new float[totalLength][2];
            for (int i = 0; i < totalLength; i++) {
                // The outer TypedArray is passed as the source so each index is read as its own
                // array reference.
                float[] tmp = parseFloatArrays(sub, res, i);
                if (tmp == null || tmp.length < 2) {
                    continue;
                }
                array[i][0] = tmp[0];
                array[i][1] = tmp[1];
            }
            sub.recycle();
            return array;
        }
        return null;
    }

    /**
     * Returns the floats of the referenced array resource, with -1 for any entry that cannot be
     * read as a float, or null when the attribute holds no reference. The result's length always
     * equals the array length, so indexes line up with the resource.
     */
    private static float[] parseFloatArrays(TypedArray taa, Resources res, int arrayRef) {
        int ref = taa.getResourceId(arrayRef, 0);
        if (ref != 0) {
            TypedArray sub = res.obtainTypedArray(ref);
            float[] array = new float[sub.length()];
            for (int i = 0; i < array.length; i++) {
                array[i] = sub.getFloat(i, -1);
            }
            sub.recycle();
            return array;
        }
        return null;
    }

    /**
     * Accepts either an array resource or a single string: when reading a text array throws, the
     * attribute's string is wrapped in a one-element array, and that element is null if the string
     * is missing.
     */
    private static CharSequence[] parseStringOrArray(TypedArray taa, int refId) {
        try {
            return taa.getTextArray(refId);
        } catch (Exception e) {
            CharSequence value = taa.getString(refId);
            return new CharSequence[]{
                    value,
            };
        }
    }

    /**
     * Collects the resource id of each entry of the referenced array, 0 for entries that are not
     * references, or returns null when the attribute holds no array reference.
     */
    private static int[] parseDrawableArray(TypedArray taa, Resources res, int srcArray) {
        int arrayId = taa.getResourceId(srcArray, 0);
        if (arrayId != 0) {
            TypedArray ta = res.obtainTypedArray(arrayId);
            int[] ids = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                ids[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
            return ids;
        }
        return null;
    }

    /**
     * Skips to the first start tag and checks its name, so the caller's next depth reading is the
     * root's. Throws XmlPullParserException when the document has no start tag or the root has
     * another name.
     */
    private static void beginDocument(XmlPullParser parser, String firstElementName) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + firstElementName);
        }
    }
}
