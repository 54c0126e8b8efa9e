/*
 * Reads the app's own xml/xtheme resource, whose root element must be theme, and fills a
 * ThemeConfigs with launcher theme settings: overview metadata, workspace, docker, drawer and
 * their folders, badge style, and app filters. The main parse walks elements with a pull parser,
 * branches on tag name, and descends into nested Folder, app, target, rule and matcher elements by
 * tracking depth. Every attribute goes through small fetch helpers that accept either a resource
 * reference or an inline literal, and they return sentinels (0, -1, 0xffffff or null) when the
 * attribute is absent. A per-call SparseArray records each parsed holder under a fixed key, so
 * later elements can reuse earlier ones through apply or copyOverride.
 */
package com.renrafen.theme.extractor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 引用 auto 自定义属性parser.
 */
public class ThemePublicAutoParser implements ThemeTree {

    private static final String TAG = ThemePublicAutoParser.class.getSimpleName();
    /**
     * Every attribute lookup uses this namespace, so theme attributes must be declared in it;
     * attributes in the android namespace are ignored.
     */
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Convenience entry point: parses into a fresh ThemeConfigs and returns null instead of a
     * partly filled object when anything throws, including a missing xtheme resource.
     */
    public static ThemeConfigs parse(Context context) {
        ThemeConfigs configs = new ThemeConfigs();
        try {
            parse(context, configs);
            return configs;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Fills the caller's configs and swallows every failure, so after an error configs keeps
     * whatever fields were set before the exception.
     */
    public static void parseSafely(Context context, ThemeConfigs configs) {
        try {
            parse(context, configs);
        } catch (Throwable e) {

        }
    }

    /**
     * Throwing variant that both wrappers delegate to; exceptions from resource lookup or XML
     * parsing propagate unchanged.
     */
    public static void parse(Context context, ThemeConfigs configs) throws Throwable {
        // Registry of holders parsed so far in this call: 1 workspace, 2 docker, 4 drawer, and 8,
        // 16, 32 for the folders under workspace, docker and drawer. An apply or copyOverride
        // value is looked up here, so it can only refer to an element that appears earlier in the
        // document.
        SparseArray<BasePackageHolder> sUsedPackages = new SparseArray<>();
        final Resources res = context.getResources();
        String packageName = context.getPackageName();
        // 加载theme配置
        int xThemeId = res.getIdentifier("xtheme", "xml", packageName);
        // getIdentifier returns 0 when the app has no res/xml/xtheme, and getXml then throws
        // Resources.NotFoundException, which ends the parse.
        XmlResourceParser xml = res.getXml(xThemeId);
        int type;
        // Positions the parser on the root element and fails fast if it is not theme; the root's
        // depth bounds the loop below.
        beginDocument(xml, "theme");
        int themeDepth = xml.getDepth();

        // Runs until the END_TAG that closes theme or the end of the document; text, comments and
        // deeper end tags are skipped by the START_TAG check. Unknown tags match no branch, and
        // their children are then visited like top-level elements.
        while (((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > themeDepth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xml.getName();
            if ("Overview".equals(name)) {
                String author = fetchResourceString(res, xml, "author");
                configs.setAuthor(author);
                String description = fetchResourceString(res, xml, "description");
                configs.setDescription(description);
                String title = fetchResourceString(res, xml, "title");
                configs.setTitle(title);
                String website = fetchResourceString(res, xml, "website");
                configs.setWebsite(website);

                // thumbnail and multiPartThumbnails must reference an array resource; each entry
                // becomes a drawable id, and null is stored when the attribute is absent.
                int[] thumbnails = fetchDrawables(res, xml, "thumbnail");
                configs.setThumbnail(thumbnails);

                int[] multiPartThumbnails = fetchDrawables(res, xml, "multiPartThumbnails");
                configs.setMultiPartThumbnails(multiPartThumbnails);

                // Raw resource ids; 0 means the attribute was absent or held a literal instead of
                // a reference.
                int wallpaper = fetchResId(xml, "wallpaper");
                configs.setWallpaper(wallpaper);
                int livePaper = fetchResId(xml, "livePaper");
                configs.setLivePaperLayout(livePaper);
                int searchBarLayout = fetchResId(xml, "searchBarLayout");
                configs.setSearchBarLayout(searchBarLayout);
                int weatherWidget = fetchResId(xml, "weatherWidgetLayout");
                configs.setWeatherWidgetLayout(weatherWidget);
            } else if ("WorkSpace".equals(name)) {
                Workspace workspace = new Workspace();
                configs.setWorkspace(workspace);
                // Unlike Docker and Drawer, the workspace never consults apply or copyOverride; it
                // only provides key 1 for later elements.
                sUsedPackages.put(1, workspace);

                parseBasePackages(context, res, xml, workspace);
                int outlineColor = fetchColor(res, xml, "outlineColor");
                workspace.setOutlineColor(outlineColor);

                // Null when squareViewParams is not an array reference.
                float[] floats = fetchFloatValues(res, xml, "squareViewParams");
                workspace.setSquareViewParams(floats);

                // parsing holders.
                final int holderDepth = xml.getDepth();
                while ((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > holderDepth) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    final String tagName = xml.getName();
                    if ("Folder".equals(tagName)) {
                        Folder folder = parseFolderConsiderAc(context, res, xml, sUsedPackages);
                        workspace.setFolder(folder);
                        // A Folder resolved through apply can be an instance already registered
                        // under another key, so two keys may share one object; when apply names an
                        // unknown key, null is set and stored.
                        sUsedPackages.put(8, folder);

                    }
                }
            } else if ("Docker".equals(name)) {
                Docker docker = new Docker();
                // Resolves apply or copyOverride against earlier holders before the docker is
                // registered under key 2, so a docker cannot refer to itself.
                parseBasePackageConsiderAC(context, res, xml, sUsedPackages, docker);
                // Set even when null, unlike Drawer, which keeps its current background when the
                // attribute is absent.
                LazyDrawable background = parseLazyDrawable(res, xml, "containerBackground");
                docker.setBackground(background);

                // Absent attribute yields false.
                boolean showAppName = xml.getAttributeBooleanValue(NAMESPACE, "showAppName", false);
                docker.setShowAppName(showAppName);
                configs.setDocker(docker);
                sUsedPackages.put(2, docker);
                // parsing holders.
                final int holderDepth = xml.getDepth();
                // Same subtree walk as for WorkSpace; folders found here go under key 16.
                while ((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > holderDepth) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    final String tagName = xml.getName();
                    if ("Folder".equals(tagName)) {
                        Folder folder = parseFolderConsiderAc(context, res, xml, sUsedPackages);
                        docker.setFolder(folder);
                        sUsedPackages.put(16, folder);
                    }
                }
            } else if ("Drawer".equals(name)) {
                Drawer drawer = new Drawer();
                parseBasePackageConsiderAC(context, res, xml, sUsedPackages, drawer);
                // These are set unconditionally after any copy, so an absent attribute stores 0,
                // 0xffffff or -1 rather than leaving the field as it was.
                drawer.setIcon(fetchResId(xml, "icon"));

                drawer.setCenterIndexBackground(fetchResId(xml, "centerIndexBackground"));
                drawer.setCenterIndexTextColor(fetchColor(res, xml, "centerIndexTextColor"));
                drawer.setCenterIndexTextSize(fetchDimension(res, xml, "centerIndexTextSize"));

                LazyDrawable background = parseLazyDrawable(res, xml, "containerBackground");
                if (background != null)
                    drawer.setBackground(background);

                configs.setDrawer(drawer);
                sUsedPackages.put(4, drawer);
                // parsing holders.
                final int holderDepth = xml.getDepth();
                // Folders under the drawer go under key 32.
                while ((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > holderDepth) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    final String tagName = xml.getName();
                    if ("Folder".equals(tagName)) {
                        Folder folder = parseFolderConsiderAc(context, res, xml, sUsedPackages);
                        drawer.setFolder(folder);
                        sUsedPackages.put(32, folder);
                    }
                }
            } else if ("BadgeStyle".equals(name)) {
                // BadgeStyle reads attributes only and is not registered, so no element can apply
                // or copy it; absent attributes store -1 for offsets and sizes and 0xffffff for
                // colors.
                Badge badge = new Badge();
                badge.setOffsetX(fetchFloatValue(xml, "offsetX"));
                badge.setOffsetY(fetchFloatValue(xml, "offsetY"));
                badge.setSolidColor(fetchColor(res, xml, "solidColor"));
                badge.setStrokeColor(fetchColor(res, xml, "strokeColor"));
                badge.setTextColor(fetchColor(res, xml, "textColor"));

                badge.setTextSize(fetchDimension(res, xml, "textSize"));
                badge.setStrokeSize(fetchDimension(res, xml, "strokeSize"));
                badge.setRadius(fetchDimension(res, xml, "radius"));
                configs.setBadge(badge);
            } else if ("filters".equals(name)) {
                // Each direct child of filters becomes one app filter, added in document order;
                // children other than app, target and rule are ignored.
                final int filtersDepth = xml.getDepth();
                while ((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > filtersDepth) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }

                    final HashSet<String> rules = new HashSet<>();
                    final String tagName = xml.getName();
                    if ("app".equals(tagName)) {
                        // multi app filter
                        String[] classes = fetchResourceStringArray(res, xml, "classes");
                        String[] components = fetchResourceStringArray(res, xml, "components");
                        String[] packages = fetchResourceStringArray(res, xml, "packages");
                        int icon = fetchResId(xml, "icon");
                        String type1 = fetchResourceString(res, xml, "type");

                        configs.addAppFilter(new MultiAppFilter(type1, components, classes, packages, icon));
                    } else if ("target".equals(tagName)) {
                        // target app filter
                        String name1 = fetchResourceString(res, xml, "name");
                        // targetType must be an integer literal; -1 when absent.
                        int targetType = xml.getAttributeIntValue(NAMESPACE, "targetType", -1);
                        int icon = fetchResId(xml, "icon");

                        String type1 = fetchResourceString(res, xml, "type");
                        configs.addAppFilter(new TargetAppFilter(type1, name1, targetType, icon));
                    } else if ("rule".equals(tagName)) {
                        // rule filter
                        int category = xml.getAttributeIntValue(NAMESPACE, "category", 17);
                        int icon = fetchResId(xml, "icon");
                        String[] samples = fetchResourceStringArray(res, xml, "samples");
                        // rules is created anew for each child, so clear only guarantees it is
                        // empty here. The set removes duplicate matcher rules, and the resulting
                        // array follows HashSet iteration order, not document order.
                        rules.clear();
                        final int ruleDepth = xml.getDepth();
                        // Consumes the rule's subtree and collects the rule attribute of each
                        // matcher element; matchers without a rule attribute add a single null.
                        while ((type = xml.next()) != XmlPullParser.END_TAG || xml.getDepth() > ruleDepth) {
                            if (type != XmlPullParser.START_TAG) {
                                continue;
                            }

                            final String ruleTagName = xml.getName();
                            if ("matcher".equals(ruleTagName)) {
                                String rule = fetchResourceString(res, xml, "rule");
                                rules.add(rule);
                            }
                        }
                        String[] array = new String[rules.size()];
                        rules.toArray(array);
                        // Example: two matchers with the same rule text produce a one-element
                        // array.
                        configs.addAppFilter(new RuleFilter(context, category, samples, array, icon));
                    }
                }
            }

        }
        // Drops the per-call references; the map never leaves this method.
        sUsedPackages.clear();
    }


    /**
     * Applies the labelTextAppearance style through obtainStyledAttributes, using the attribute
     * list and indexes from SystemRIds; this is skipped when the attribute is absent or that list
     * is null. Each value is copied only when it differs from its sentinel (0xffffff for colors,
     * -1 for sizes and shadow values), so unset style entries leave the holder untouched.
     * parseBasePackages calls this before reading the explicit attributes, which therefore win.
     */
    private static void parseTextAppearance(Context context, XmlResourceParser xml, BasePackageHolder holder) {
        int textAppearanceId = xml.getAttributeResourceValue(NAMESPACE, "labelTextAppearance", 0);
        if (textAppearanceId != 0 && SystemRIds.sTextAppearanceAttrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(textAppearanceId, SystemRIds.sTextAppearanceAttrs);
            int textColor = styledAttributes.getColor(SystemRIds.sAttr_textColor, 0xffffff);
            if (textColor != 0xffffff) {
                holder.setTextColor(textColor);
            }
            float textSize = styledAttributes.getDimension(SystemRIds.sAttr_textSize, -1);
            if (textSize != -1) {
                holder.setTextSize(textSize);
            }
            textColor = styledAttributes.getColor(SystemRIds.sAttr_shadowColor, 0xffffff);
            if (textColor != 0xffffff) {
                holder.setShadowColor(textColor);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowRadius, -1);
            if (textSize != -1) {
                holder.setShadowRadius(textSize);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowDx, -1);
            if (textSize != -1) {
                holder.setShadowDx(textSize);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowDy, -1);
            if (textSize != -1) {
                holder.setShadowDy(textSize);
            }
            // The TypedArray must not be read after recycle, so this comes last.
            styledAttributes.recycle();
        }
    }

    /**
     * Same as parseTextAppearance but for folderTitleLabelAppearance, writing to the folder's
     * title fields instead of its label fields.
     */
    private static void parseFolderTextAppearance(Context context, XmlResourceParser xml, Folder folder) {
        int textAppearanceId = xml.getAttributeResourceValue(NAMESPACE, "folderTitleLabelAppearance", 0);
        if (textAppearanceId != 0 && SystemRIds.sTextAppearanceAttrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(textAppearanceId, SystemRIds.sTextAppearanceAttrs);
            int textColor = styledAttributes.getColor(SystemRIds.sAttr_textColor, 0xffffff);
            if (textColor != 0xffffff) {
                folder.setTitleTextColor(textColor);
            }
            float textSize = styledAttributes.getDimension(SystemRIds.sAttr_textSize, -1);
            if (textSize != -1) {
                folder.setTitleTextSize(textSize);
            }
            textColor = styledAttributes.getColor(SystemRIds.sAttr_shadowColor, 0xffffff);
            if (textColor != 0xffffff) {
                folder.setTitleShadowColor(textColor);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowRadius, -1);
            if (textSize != -1) {
                folder.setTitleShadowRadius(textSize);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowDx, -1);
            if (textSize != -1) {
                folder.setTitleShadowDx(textSize);
            }
            textSize = styledAttributes.getFloat(SystemRIds.sAttr_shadowDy, -1);
            if (textSize != -1) {
                folder.setTitleShadowDy(textSize);
            }
            styledAttributes.recycle();
        }
    }

    /**
     * Returns type 0 with a color value, or type 1 with a drawable resource id. A reference is
     * tried as a color first: res.getColor throws for a non-color resource, and the catch keeps
     * the id instead. An inline integer becomes a color unless it equals 0xffffff. With neither
     * form the result is null.
     */
    private static LazyDrawable parseLazyDrawable(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            LazyDrawable lazyDrawable = new LazyDrawable();
            try {
                int iBg = res.getColor(rId);
                lazyDrawable.setType(0);
                lazyDrawable.setValue(iBg);
            } catch (Exception e) {
                // not a color resource, keep it as a drawable id
                lazyDrawable.setType(1);
                lazyDrawable.setValue(rId);
            }
            return lazyDrawable;
        } else {
            int iBg1 = xml.getAttributeIntValue(NAMESPACE, attribute, 0xffffff);
            if (iBg1 != 0xffffff) {
                LazyDrawable lazyDrawable = new LazyDrawable();
                lazyDrawable.setValue(iBg1);
                lazyDrawable.setType(0);
                return lazyDrawable;
            }
        }
        return null;
    }

    private static void parseBasePackageConsiderAC(Context context, Resources res, XmlResourceParser xml,
                                                   SparseArray<BasePackageHolder> sUsedPackages,
                                                   BasePackageHolder holder) {
        // apply copies the registered holder and skips this element's own attributes. copyOverride
        // copies it and then lets this element's attributes override. An unregistered key copies
        // nothing. Example: apply="2" on Drawer copies the docker parsed earlier and reads no
        // other Drawer base attributes.
        int applyMask = xml.getAttributeIntValue(NAMESPACE, "apply", -1);
        if (applyMask != -1) {
            BasePackageHolder origin = sUsedPackages.get(applyMask);
            if (origin != null) {
                holder.copyFrom(origin);
            }
        } else {
            int copyOverrideMask = xml.getAttributeIntValue(NAMESPACE, "copyOverride", -1);
            if (copyOverrideMask != -1) {
                BasePackageHolder origin = sUsedPackages.get(copyOverrideMask);
                if (origin != null) {
                    holder.copyFrom(origin);
                }
            }
            parseBasePackages(context, res, xml, holder);
        }
    }

    /**
     * apply returns the registered Folder itself rather than a copy, or a new Folder copied from a
     * holder that is not a Folder, or null for an unregistered key; in every apply case the
     * element's own attributes are ignored. Without apply, a new Folder is always built,
     * optionally seeded by copyOverride, and then parsed.
     */
    private static Folder parseFolderConsiderAc(Context context, Resources res, XmlResourceParser xml,
                                                SparseArray<BasePackageHolder> sUsedPackages) {
        int applyMask = xml.getAttributeIntValue(NAMESPACE, "apply", -1);
        if (applyMask != -1) {
            BasePackageHolder origin = sUsedPackages.get(applyMask);
            if (origin != null) {
                if (origin instanceof Folder) {
                    return (Folder) origin;
                } else {
                    Folder folder = new Folder();
                    folder.copyFrom(origin);
                    return folder;
                }
            }
            return null;
        } else {
            int copyOverrideMask = xml.getAttributeIntValue(NAMESPACE, "copyOverride", -1);
            Folder folder = new Folder();
            if (copyOverrideMask != -1) {
                BasePackageHolder origin = sUsedPackages.get(copyOverrideMask);
                if (origin != null) {
                    folder.copyFrom(origin);
                }
            }
            parseFolder(context, res, xml, folder);
            return folder;
        }
    }

    /**
     * Order matters: base label settings, then the folder title appearance, then explicit
     * folderTitleColor and folderTitleTextSize, so each later source overrides the earlier ones.
     * Values equal to their sentinels, and null arrays, leave existing fields unchanged.
     */
    private static void parseFolder(Context context, Resources res, XmlResourceParser xml, Folder folder) {
        parseBasePackages(context, res, xml, folder);
        parseFolderTextAppearance(context, xml, folder);
        int folderTextColor = fetchColor(res, xml, "folderTitleColor");
        if (folderTextColor != 0xffffff) {
            folder.setTitleTextColor(folderTextColor);
        }
        float textSize = fetchDimension(res, xml, "folderTitleTextSize");
        if (textSize != -1) {
            folder.setTitleTextSize(textSize);
        }
        int displayCount = xml.getAttributeIntValue(NAMESPACE, "folderDisplayCount", -1);
        if (displayCount != -1) {
            folder.setDisplayCount(displayCount);
        }

        float[] scales = fetchFloatValues(res, xml, "folderDisplayScales");
        if (scales != null) {
            folder.setDisplayScales(scales);
        }

        // x, y
        float[][] offsets = fetchQRFloatValues(res, xml, "folderDisplayOffsets");
        if (offsets != null) {
            folder.setDisplayOffsets(offsets);
        }

        int[] xmlBackgrounds = fetchDrawables(res, xml, "background");
        if (xmlBackgrounds != null) {
            folder.setBackgroundResIds(xmlBackgrounds);
        }
    }


    /**
     * Shared label and icon settings for workspace, docker, drawer and folders. Each field is set
     * only when its attribute is present, so values copied through copyOverride survive unless
     * they are overridden.
     */
    private static void parseBasePackages(Context context, Resources res, XmlResourceParser xml, BasePackageHolder holder) {
        parseTextAppearance(context, xml, holder);

        int textColor = fetchColor(res, xml, "textColor");
        if (textColor != 0xffffff) {
            holder.setTextColor(textColor);
        }

        float textSize = fetchDimension(res, xml, "textSize");
        if (textSize != -1) {
            holder.setTextSize(textSize);
        }

        String typefaceName = fetchResourceString(res, xml, "typefaceName");
        if (typefaceName != null) {
            holder.setTypefaceName(typefaceName);
        }

        float iconScale = fetchFloatValue(xml, "iconScale");
        if (iconScale != -1) {
            holder.setIconScale(iconScale);
        }

        float iconOffsetX = fetchFloatValue(xml, "iconOffsetX");
        if (iconOffsetX != -1) {
            holder.setIconOffsetX(iconOffsetX);
        }

        float iconOffsetY = fetchFloatValue(xml, "iconOffsetY");
        if (iconOffsetY != -1) {
            holder.setIconOffsetY(iconOffsetY);
        }

        int iBackground = fetchResId(xml, "iconBackground");
        if (iBackground != 0) {
            holder.setIconBackground(iBackground);
        }

        int iMask = fetchResId(xml, "iconMask");
        if (iMask != 0) {
            holder.setIconMask(iMask);
        }

        int iUpon = fetchResId(xml, "iconUpon");
        if (iUpon != 0) {
            holder.setIconUpon(iUpon);
        }

        int[] resIds = fetchDrawables(res,xml, "indicator");
        if (resIds != null) {
            holder.setIndicators(resIds);
        }

        int paintMode = xml.getAttributeIntValue(NAMESPACE, "paintMode", -1);
        if (paintMode != -1) {
            holder.setPaintMode(paintMode);
        }

        // Reads the holder's current mode, so paintDrawClass is consulted when mode 4 was just
        // parsed or was already set on the holder.
        if (holder.getPaintMode() == 4) {
            String className = fetchResourceString(res, xml, "paintDrawClass");
            if (className != null) {
                holder.setPaintClassName(className);
            }
        }

        int textAppearanceId = xml.getAttributeResourceValue(NAMESPACE, "labelTextAppearance", 0);
        if (textAppearanceId != 0) {
            TypedArray colors = res.obtainTypedArray(textAppearanceId);
            colors.recycle();

        }
    }

    /**
     * A color reference resolves through res.getColor; otherwise the inline integer is returned.
     * Callers treat 0xffffff as absent, so a literal equal to 0xffffff cannot be told apart from a
     * missing attribute.
     */
    private static int fetchColor(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            return res.getColor(rId);
        } else {
            int iColor = xml.getAttributeIntValue(NAMESPACE, attribute, 0xffffff);
            return iColor;
        }
    }

    /**
     * A dimen reference resolves to pixels; otherwise a literal such as 12dp is parsed. The result
     * is -1 when the attribute is absent or cannot be parsed.
     */
    private static float fetchDimension(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            return res.getDimension(rId);
        } else {
            return parseText2Px(xml.getAttributeValue(NAMESPACE, attribute));
        }
    }

    /**
     * The unit is chosen by substring, testing sp, px, dp and then dip, and every occurrence of
     * that suffix is removed before parsing. Example: "12dp" contains neither sp nor px, becomes
     * "12", and is scaled by density. Text without a recognised suffix, such as "12", returns -1.
     */
    private static float parseText2Px(String arg) {
        if (TextUtils.isEmpty(arg)) return -1;
        if (arg.contains("sp")) {
            return parse2Px(TypedValue.COMPLEX_UNIT_SP, arg.replaceAll("sp", ""));
        } else if (arg.contains("px")) {
            return parse2Px(TypedValue.COMPLEX_UNIT_PX, arg.replaceAll("px", ""));
        } else if (arg.contains("dp")) {
            return parse2Px(TypedValue.COMPLEX_UNIT_DIP, arg.replaceAll("dp", ""));
        } else if (arg.contains("dip")) {
            return parse2Px(TypedValue.COMPLEX_UNIT_DIP, arg.replaceAll("dip", ""));
        }
        return -1f;
    }

    private static float parse2Px(int unit, String arg) {
        try {
            float val = Float.parseFloat(arg);
            // Unit 0 is COMPLEX_UNIT_PX, whose value is already in pixels. Other units are scaled
            // with the system display metrics, not the context's. Unparsable text such as "abcpx"
            // becomes "abc" and returns -1 from the catch.
            if (unit == 0) {
                return val;
            } else {
                return TypedValue.applyDimension(unit, val, Resources.getSystem().getDisplayMetrics());
            }
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Each row has two slots; an inner array with fewer than two items leaves the remaining slot
     * at 0, and an inner item that is not a float reads as -1. Null when the attribute is not a
     * reference.
     */
    private static float[][] fetchQRFloatValues(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        float[][] result;
        if (rId != 0) {
            TypedArray array = res.obtainTypedArray(rId);
            int count = array.length();
            result = new float[count][2];
            for (int i = 0; i < count; i++) {
                int rId2 = array.getResourceId(i, 0);
                if (rId2 != 0) {
                    TypedArray array2 = res.obtainTypedArray(rId2);
                    int count2 = array2.length();
                    for (int j = 0; j < count2; j++) {
                        result[i][j] = array2.getFloat(j, -1);
                    }
                    array2.recycle();
                } else {
                    result[i][0] = result[i][1] = -1;
                }
            }
            array.recycle();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * -1 doubles as the absent marker, so callers cannot tell an explicit -1 from a missing
     * attribute.
     */
    private static float fetchFloatValue(XmlResourceParser xml, String attribute) {
        return xml.getAttributeFloatValue(NAMESPACE, attribute, -1);
    }

    /**
     * Items that are not floats read as -1; null means the attribute is not a reference.
     */
    private static float[] fetchFloatValues(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        float[] result;
        if (rId != 0) {
            TypedArray array = res.obtainTypedArray(rId);
            int count = array.length();
            result = new float[count];
            for (int i = 0; i < count; i++) {
                result[i] = array.getFloat(i, -1);
            }
            array.recycle();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Integer array from an int-array resource, or null without a reference.
     */
    private static int[] fetchColors(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            return res.getIntArray(rId);
        } else {
            return null;
        }
    }

    /**
     * 0 both when the attribute is absent and when it holds a literal instead of a reference.
     */
    private static int fetchResId(XmlResourceParser xml, String attribute) {
        return xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
    }

    /**
     * A reference loads the drawable; an inline string is parsed with Color.parseColor, for
     * example #RRGGBB. A parse failure or a missing attribute gives null.
     */
    private static Drawable fetchColorOrDrawable(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            return res.getDrawable(rId);
        } else {
            String colorString = xml.getAttributeValue(NAMESPACE, attribute);
            if (colorString != null) {
                try {
                    int color = Color.parseColor(colorString);
                    return new ColorDrawable(color);
                } catch (Exception e) {
                    // unparsable color, fall through to null
                }
            }
        }
        return null;
    }

    /**
     * Requires an array reference, and a literal value yields null. Array items that are not
     * resource references become 0.
     */
    private static int[] fetchDrawables(Resources res,XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId == 0) return null;
        TypedArray typedArray = res.obtainTypedArray(rId);
        int resId[] = new int[typedArray.length()];
        for (int i = 0; i < resId.length; i++) {
            resId[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return resId;
    }

    /**
     * Inline text is returned as written; null when the attribute is absent.
     */
    private static String fetchResourceString(Resources res, XmlResourceParser xml, String attribute) {
        int resId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (resId == 0) {
            return xml.getAttributeValue(NAMESPACE, attribute);
        } else {
            return res.getString(resId);
        }
    }

    private static String[] fetchResourceStringArray(Resources res, XmlResourceParser xml, String attribute) {
        int rId = xml.getAttributeResourceValue(NAMESPACE, attribute, 0);
        if (rId != 0) {
            return res.getStringArray(rId);
        } else {
            return new String[]{xml.getAttributeValue(NAMESPACE, attribute)};
        }
    }

    /**
     * Skips every event before the first start tag and requires that tag to be named
     * firstElementName, leaving the parser positioned on it.
     */
    private static void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            ;
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() +
                    ", expected " + firstElementName);
        }
    }

}
