package com.renrafen.theme.extractor;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.renrafen.theme.constraint.FolderPlace;
import com.renrafen.theme.constraint.Position;
import com.renrafen.theme.model.AppFilter;
import com.renrafen.theme.model.Badge;
import com.renrafen.theme.model.Docker;
import com.renrafen.theme.model.Drawer;
import com.renrafen.theme.model.Folder;
import com.renrafen.theme.model.LazyDrawable;
import com.renrafen.theme.model.ThemeConfigs;
import com.renrafen.theme.model.Workspace;
import com.renrafen.theme.protocol.IconAdapter;
import com.renrafen.theme.protocol.PackageProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of {@link ThemeResourceProvider}.
 */
public abstract class BaseThemeResourceProvider implements ThemeResourceProvider {
    final String mThemeParam;

    private final ThemeConfigs mTheme;

    private final Resources mSkinResource;
    private final Context mSkinContext;
    private final boolean isInnerClass;
    /**
     * This holds only adapters that were built successfully. Attempts, including failed ones, are
     * recorded in mAdaptState instead.
     */
    private final SparseArray<IconAdapter> mAdapterCache = new SparseArray<>();
    /**
     * This is a bit set of positions whose adapter load has been attempted. It uses the same
     * single-bit values as getPackageProperties (1, 2, 4, 8, 16, 32).
     */
    private int mAdaptState = 0;

    private final Workspace mWorkspace;
    private final Docker mDocker;
    private final Drawer mDrawer;
    private final Badge mBadge;

    private final Folder mWorkspaceFolder;
    private final Folder mDrawerFolder;
    private final Folder mDockerFolder;

    /**
     * The two abstract hooks are called from this constructor before any subclass field
     * initializer or constructor body has run, so implementations should rely only on their
     * argument and mThemeParam. Every field is final, so each path must assign all of them. Either
     * the theme parses and every section comes from it, or everything stays null and each getter
     * returns its default.
     */
    public BaseThemeResourceProvider(Context context, String param) {
        // This is assigned before the abstract calls below so that createSkinContext and
        // parseTheme can already read it.
        mThemeParam = param;

        mSkinContext = createSkinContext(context);
        // This compares references. It is true only when createSkinContext returned the very
        // context it was given. getIconAdapter uses it to choose which class loader builds the
        // adapter.
        isInnerClass = context == mSkinContext;
        if (mSkinContext != null) {
            ThemeConfigs theme = parseTheme(mSkinContext);
            if (theme != null) {
                mTheme = theme;
                mSkinResource = mSkinContext.getResources();

                // Any section may be absent from the theme, so each folder below is read only from
                // a section that exists.
                mWorkspace = mTheme.getWorkspace();
                mDocker = mTheme.getDocker();
                mDrawer = mTheme.getDrawer();
                mBadge = mTheme.getBadge();

                mWorkspaceFolder = mWorkspace == null ? null : mWorkspace.getFolder();
                mDrawerFolder = mDrawer == null ? null : mDrawer.getFolder();
                mDockerFolder = mDocker == null ? null : mDocker.getFolder();
                return ;
            }
        }

        mTheme = null;
        mSkinResource = null;

        mWorkspace = null;
        mDocker = null;
        mDrawer = null;
        mBadge = null;

        mWorkspaceFolder = null;
        mDrawerFolder = null;
        mDockerFolder = null;
    }

    /**
     * parse theme xml to {@link ThemeConfigs}.
     * @param context {@link #createSkinContext(Context)} create context
     * @return theme configs, null when the theme cannot be parsed
     */
    protected abstract ThemeConfigs parseTheme(Context context);

    /**
     * Create skin Context, use for get skin zip resource.
     * @return skin context, or null when it cannot be created.
     */
    protected abstract Context createSkinContext(Context context);

    /**
     * get text shadow color by applicable position.
     * @param position which text's shadow color, AllApp Text, workspaceIcon's Text or DockerIcon's Text.
     * @return shadow color, 0x00FFFFFF when not specified.
     */
    @Override
    public int getTextShadowColor(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getShadowColor();
        }
        // 0x00FFFFFF has a zero alpha byte (fully transparent white) and serves as "not
        // specified". A theme that sets exactly this value cannot be told apart from an unset one.
        return 0x00FFFFFF;
    }

    /**
     * get text shadow radius by applicable position.
     * @param position which text's shadow radius, AllApp Text, workspaceIcon's Text or DockerIcon's Text.
     * @return shadow radius, -1 means use launcher default settings
     */
    @Override
    public float getTextShadowRadius(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getShadowRadius();
        }
        // -1 marks "use launcher default" for the float getters in this class. A theme value of
        // exactly -1 reads the same way.
        return -1;
    }

    /**
     * get text shadow dx by applicable position.
     * @param position which text's shadow dx, AllApp Text, workspaceIcon's Text or DockerIcon's Text.
     * @return shadow dx, -1 means use launcher default settings
     */
    @Override
    public float getTextShadowDx(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getShadowDx();
        }
        return -1;
    }

    /**
     * get text shadow dy by applicable position.
     * @param position which text's shadow dy, AllApp Text, workspaceIcon's Text or DockerIcon's Text.
     * @return shadow dy, -1 means use launcher default settings
     */
    @Override
    public float getTextShadowDy(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getShadowDy();
        }
        return -1;
    }

    /**
     * get folder title text shadow color.
     * @param place folder in where, workspace,drawer or docker
     * @return shadow color, 0x00FFFFFF when not specified
     */
    @Override
    public int getFolderTitleTextShadowColor(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleShadowColor();
        }
        return 0x00FFFFFF;
    }

    /**
     * get folder title text shadow radius.
     * @param place folder in where, workspace,drawer or docker
     * @return shadow radius, -1 means use launcher default value.
     */
    @Override
    public float getFolderTitleTextShadowRadius(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleShadowRadius();
        }
        return -1;
    }

    /**
     * get folder title text shadow dx.
     * @param place folder in where, workspace,drawer or docker
     * @return shadow dx, -1 means use launcher default value.
     */
    @Override
    public float getFolderTitleTextShadowDx(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleShadowDx();
        }
        return -1;
    }

    /**
     * get folder title text shadow dy.
     * @param place folder in where, workspace,drawer or docker
     * @return shadow dy, -1 means use launcher default value.
     */
    @Override
    public float getFolderTitleTextShadowDy(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleShadowDy();
        }
        return -1;
    }

    /**
     * get theme title
     * @return theme title
     */
    @Override
    public String getTitle() {
        // Metadata getters return null whenever the skin context or theme could not be created.
        return mTheme == null ? null : mTheme.getTitle();
    }

    /**
     * get theme author
     * @return theme author
     */
    @Override
    public String getAuthor() {
        return mTheme == null ? null : mTheme.getAuthor();
    }

    /**
     * get theme author website
     * @return theme author website
     */
    @Override
    public String getWebsite() {
        return mTheme == null ? null : mTheme.getWebsite();
    }

    /**
     * get theme description
     * @return theme description
     */
    @Override
    public String getDescription() {
        return mTheme == null ? null : mTheme.getDescription();
    }

    /**
     * Get AppIcon background res id by application position
     * @param position where in AppIcon, Drawer or Docker.
     * @return res id.
     */
    @Override
    public int getIconBackgroundResId(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconBackgroundResId();
        }
        return 0;
    }

    /**
     * Get AppIcon Mask res id ,Mask for Icon square.
     * @param position where in AppIcon, Drawer or Docker.
     * @return res id.
     */
    @Override
    public int getIconMaskResId(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconMaskResId();
        }
        return 0;
    }

    /**
     * res id for the upon of icon, used for force Icon squares,also for decorate Icon.
     * @param position where in AppIcon, Drawer or Docker.
     * @return res id.
     */
    @Override
    public int getIconUponResId(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconUponResId();
        }
        return 0;
    }

    /**
     * get display app icon count in folder preview.
     * @param place where uses folder, Workspace,Drawer or docker
     * @return display count, -1 when not specified
     */
    @Override
    public int getFolderDisplayCount(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getDisplayCount();
        }
        return -1;
    }

    /**
     * get text color by position.
     * @param position where uses text, icon... etc.
     * @return text color
     */
    @Override
    public @ColorInt int getTextColor(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getTextColor();
        }
        return 0x00FFFFFF;
    }

    /**
     * get workspace icon outline color.
     * @return color ; 0x00FFFFFF when not specified.
     */
    @Override
    public @ColorInt int getOutlineColor() {
        return mWorkspace != null ? mWorkspace.getOutlineColor() : 0x00FFFFFF;
    }

    /**
     * get folder title text color.
     * @param place where uses folder, workspace, drawer or docker
     * @return text color
     */
    @Override
    public @ColorInt int getFolderTitleTextColor(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleTextColor();
        }
        return 0x00FFFFFF;
    }

    /**
     * get drawer center word index text color
     * @return text color, 0x00FFFFFF when not specified
     */
    @Override
    public @ColorInt int getDrawerCenterIndexTextColor() {
        return mDrawer != null ? mDrawer.getCenterIndexTextColor() : 0x00FFFFFF;
    }

    /**
     * get feature icon badge solid color.
     * @return solid color
     */
    @Override
    public @ColorInt int getBadgeSolidColor() {
        return mBadge != null ? mBadge.getSolidColor() : 0x00FFFFFF;
    }

    /**
     * get feature icon badge stroke color.
     * @return stroke color
     */
    @Override
    public @ColorInt int getBadgeStrokeColor() {
        return mBadge != null ? mBadge.getStrokeColor() : 0x00FFFFFF;
    }

    /**
     * get feature icon badge text color.
     * @return text color
     */
    @Override
    public @ColorInt int getBadgeTextColor() {
        return mBadge != null ? mBadge.getTextColor() : 0x00FFFFFF;
    }

    /**
     * get AppIcon PaintMode
     * @param place where in AppIcon, Drawer or Docker.
     * @return PorterDuff mode , -1 means not specific PaintMode
     */
    @Override
    public int getPaintMode(@Position int place) {
        PackageProperties packageProperties = getPackageProperties(place);
        if (packageProperties != null) {
            return packageProperties.getPaintMode();
        }
        return -1;
    }

    /**
     * get text size by position.
     * @param position where uses text, icon... etc.
     * @return text size
     */
    @Override
    public float getTextSize(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getTextSize();
        }
        return -1;
    }

    /**
     * get app icon scale.
     * @param position where uses icon, desktop, docker or drawer
     * @return scale
     */
    @Override
    public float getIconScale(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconScale();
        }
        return -1;
    }

    /**
     * get app icon offsetX
     * @param position where uses icon, desktop, docker or drawer
     * @return offsetX
     */
    @Override
    public float getIconOffsetX(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconOffsetX();
        }
        return -1;
    }

    /**
     * get app icon offsetY
     * @param position where uses icon, desktop, docker or drawer
     * @return offsetY
     */
    @Override
    public float getIconOffsetY(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return packageProperties.getIconOffsetY();
        }
        return -1;
    }

    /**
     * get folder title text size
     * @param place where uses folder, workspace, drawer or docker
     * @return text size
     */
    @Override
    public float getFolderTitleTextSize(@FolderPlace int place) {
        Folder folder = getFolder(place);
        if (folder != null) {
            return folder.getTitleTextSize();
        }
        return -1;
    }

    /**
     * Get folder preview app icon scale by index
     * @param place where uses folder, workspace, drawer or docker
     * @param index start icon index,start from zero, max less than {@link #getFolderDisplayCount(int)}
     * @return scale
     */
    @Override
    public float getFolderDisplayIconScaleByIndex(@FolderPlace int place, int index) {
        Folder folder = getFolder(place);
        if (folder != null) {
            float[] scale = folder.getDisplayScales();
            // An index at or past the end of the configured scales gives -1, the same as having no
            // folder.
            if (scale != null && scale.length > index) {
                return scale[index];
            }
        }
        return -1;
    }

    /**
     * get drawer center word index text size
     * @return text size
     */
    @Override
    public float getDrawerCenterIndexTextSize() {
        return mDrawer != null ? mDrawer.getCenterIndexTextSize() : -1;
    }

    /**
     * get feature icon badge text size.
     * @return text size
     */
    @Override
    public float getBadgeTextSize() {
        return mBadge != null ? mBadge.getTextSize() : -1;
    }

    /**
     * get feature icon badge radius.
     * @return radius
     */
    @Override
    public float getBadgeRadius() {
        return mBadge != null ? mBadge.getRadius() : -1;
    }

    /**
     * get feature icon badge offset x.
     * @return offset x
     */
    @Override
    public float getBadgeOffsetX() {
        return mBadge != null ? mBadge.getOffsetX() : -1;
    }

    /**
     * get feature icon badge offset y.
     * @return offset y
     */
    @Override
    public float getBadgeOffsetY() {
        return mBadge != null ? mBadge.getOffsetY() : -1;
    }

    /**
     * get feature icon badge stroke size.
     * @return stroke size
     */
    @Override
    public float getBadgeStrokeSize() {
        return mBadge != null ? mBadge.getStrokeSize() : -1;
    }

    /**
     * get the desktop in square mode params.
     * @return float array of square view params, null when not specified
     */
    @Override
    public float[] getSquareViewParams() {
        return mWorkspace != null ? mWorkspace.getSquareViewParams() : null;
    }

    /**
     * get display app icon offset by index
     * @param place where uses folder, workspace, drawer or docker
     * @param index index start icon index,start from zero, less than {@link #getFolderDisplayCount(int)}
     * @return offset
     */
    @Override
    public float[] getFolderDisplayIconOffsetByIndex(@FolderPlace int place, int index) {
        Folder folder = getFolder(place);
        if (folder != null) {
            float[][] offsets = folder.getDisplayOffsets();
            // An index at or past the end of the configured offsets gives null, the same as having
            // no folder.
            if (offsets != null && offsets.length > index) {
                return offsets[index];
            }
        }
        return null;
    }

    /**
     * should show docker app name or not
     * @return true show
     */
    @Override
    public boolean showDockerAppName() {
        // Without a docker section the app name is hidden.
        return mDocker != null && mDocker.isShowAppName();
    }

    /**
     * get typeface by position
     * @param position where uses typeface
     * @return typeface, null means not specific typeface
     */
    @Override
    public Typeface getTypeface(@Position int position) {
        PackageProperties packageProperties = getPackageProperties(position);
        if (packageProperties != null) {
            return createTypefaceByName(packageProperties.getTypefaceName());
        }
        return null;
    }

    /**
     * get icon adapter, all icon adjust work will callback through {@link IconAdapter}.
     * @param position which icon needs custom adapter, desktop, docker or drawer.
     * @return IconAdapter.
     */
    @Override
    public IconAdapter getIconAdapter(@Position int position) {
        // A cached adapter is returned first. Otherwise the class is loaded at most once per
        // position bit. The bit is set before any early return or load attempt. So a missing
        // section, an empty class name, or a class that fails to load all give null on every later
        // call, with no retry.
        IconAdapter iconAdapter = mAdapterCache.get(position);
        if (iconAdapter != null) return iconAdapter;
        if ((mAdaptState & position) == 0) {
            mAdaptState |= position;
            PackageProperties packageProperties = getPackageProperties(position);
            // The attempt bit stays set, so a position without properties is never looked up
            // again.
            if (packageProperties == null) return null;
            String className = packageProperties.getCustomPaintClassName();
            if (TextUtils.isEmpty(className)) return null;

            if (isInnerClass) {
                try {
                    // In this case the class is resolved by Class.forName and cast directly to
                    // IconAdapter. Any failure, including a failed cast, leaves the adapter null.
                    iconAdapter = (IconAdapter) Class.forName(className).newInstance();
                } catch (Throwable ignore) {
                }
            } else if (mSkinContext != null) {
                // if not inner class assume in theme project
                try {
                    // The class comes from the theme context's own loader, so the instance is
                    // wrapped in IconAdapterImpl instead of being cast to IconAdapter.
                    ClassLoader loader = mSkinContext.getClassLoader();
                    Object obj = loader.loadClass(className).newInstance();
                    if (obj != null) {
                        // proxy ,to IconAdapter
                        iconAdapter = new IconAdapterImpl(obj);
                    }
                } catch (Throwable e) {
                    // The error is printed and not rethrown. Nothing is cached, and the bit
                    // already set prevents another attempt.
                    e.printStackTrace();
                }
            }
            if (iconAdapter != null) {
                mAdapterCache.put(position, iconAdapter);
                return iconAdapter;
            }
            return null;
        }
        return null;
    }

    /**
     * get search bar thumbnail
     * @return thumbnail
     */
    @Override
    public Drawable getSearchBarThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] multiPartThumbnails = mTheme.getMultiPartThumbnails();
            if (multiPartThumbnails != null && multiPartThumbnails.length > 0) {
                // Thumbnail slots are fixed by index: 0 search bar, 1 default, 2 docker, 3 small,
                // 4 blur. The length check lets a shorter array mean "none" instead of throwing,
                // and a 0 entry also means none.
                if (multiPartThumbnails[0] != 0) return mSkinResource.getDrawable(multiPartThumbnails[0]);
            }
        }
        return null;
    }

    /**
     * get default thumbnail
     * @return thumbnail
     */
    @Override
    public Drawable getDefaultThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] multiPartThumbnails = mTheme.getMultiPartThumbnails();
            if (multiPartThumbnails != null && multiPartThumbnails.length > 1) {
                if (multiPartThumbnails[1] != 0) return mSkinResource.getDrawable(multiPartThumbnails[1]);
            }
        }
        return null;
    }

    /**
     * get docker thumbnail
     * @return thumbnail
     */
    @Override
    public Drawable getDockerThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] multiPartThumbnails = mTheme.getMultiPartThumbnails();
            if (multiPartThumbnails != null && multiPartThumbnails.length > 2) {
                if (multiPartThumbnails[2] != 0) return mSkinResource.getDrawable(multiPartThumbnails[2]);
            }
        }
        return null;
    }

    /**
     * get theme small thumbnail
     * @return  drawable
     */
    @Override
    public Drawable getThemeSmallThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] multiPartThumbnails = mTheme.getMultiPartThumbnails();
            if (multiPartThumbnails != null && multiPartThumbnails.length > 3) {
                if (multiPartThumbnails[3] != 0) return mSkinResource.getDrawable(multiPartThumbnails[3]);
            }
        }
        return null;
    }

    /**
     * get theme blur thumbnail
     * @return thumbnail
     */
    @Override
    public Drawable getThemeBlurThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] multiPartThumbnails = mTheme.getMultiPartThumbnails();
            if (multiPartThumbnails != null && multiPartThumbnails.length > 4) {
                if (multiPartThumbnails[4] != 0) return mSkinResource.getDrawable(multiPartThumbnails[4]);
            }
        }
        return null;
    }

    /**
     * get docker background
     * @return background
     */
    @Override
    public Drawable getDockerBackground() {
        if (mDocker != null && mSkinResource != null) {
            LazyDrawable background = mDocker.getBackground();
            if (background != null) {
                return background.loadDrawable(mSkinResource);
            }
        }
        return null;
    }

    /**
     * get drawer background
     * @return background
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getDrawerBackground() throws Resources.NotFoundException {
        if (mDrawer != null && mSkinResource != null) {
            LazyDrawable background = mDrawer.getBackground();
            if (background != null) {
                return background.loadDrawable(mSkinResource);
            }
        }
        return null;
    }

    /**
     * get drawer center index background , used show Word Index
     * @return drawable
     */
    @Override
    public Drawable getDrawerCenterIndexBackground() {
        if (mDrawer != null && mSkinResource != null) {
            int background = mDrawer.getCenterIndexBackground();
            // A 0 id means unset. Checking it avoids asking Resources.getDrawable for id 0, which
            // would throw NotFoundException.
            if (background != 0) return mSkinResource.getDrawable(background);
        }
        return null;
    }

    /**
     * get drawer drawer icon
     * @return drawable
     */
    @Override
    public Drawable getDrawerIcon() {
        if (mDrawer != null && mSkinResource != null) {
            int id = mDrawer.getIcon();
            if (id != 0) return mSkinResource.getDrawable(id);
        }
        return null;
    }

    /**
     * get app icon background
     * @param position where in AppIcon, Drawer or Docker.
     * @return drawable
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getIconBackground(@Position int position) throws Resources.NotFoundException {
        if (mSkinResource != null) {
            int id = getIconBackgroundResId(position);
            // The id comes from the same position's properties, so an unknown position or a
            // missing section also ends up here as 0.
            if (id != 0) return mSkinResource.getDrawable(id);
        }
        return null;
    }

    /**
     * get app icon mask, make sure AppIcon as Square
     * @param position where in AppIcon, Drawer or Docker.
     * @return drawable
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getIconMask(@Position int position) throws Resources.NotFoundException {
        if (mSkinResource != null) {
            int id = getIconMaskResId(position);
            if (id != 0) return mSkinResource.getDrawable(id);
        }
        return null;
    }

    /**
     * get app icon upon, always as top layer
     * @param position where in AppIcon, Drawer or Docker.
     * @return drawable
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getIconUpon(@Position int position) throws Resources.NotFoundException {
        if (mSkinResource != null) {
            int id = getIconUponResId(position);
            if (id != 0) return mSkinResource.getDrawable(id);
        }
        return null;
    }

    /**
     * get wallpaper, be in bottom layer
     * @return drawable
     */
    @Override
    public Drawable getWallpaper() {
        if (mTheme != null && mSkinResource != null) {
            int id = mTheme.getWallpaper();
            if (id != 0) return mSkinResource.getDrawable(id);
        }
        return null;
    }

    /**
     * get preDesign app icon
     * @param componentName app component name
     * @param uri package or path string
     * @return pre design drawable
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getPreConfigIconDrawable(@Nullable ComponentName componentName, @Nullable String uri) throws Resources.NotFoundException {
        if (mSkinResource != null) {
            // Only the first matching filter is used. If it has no icon id, the result is null
            // even when a later filter would also match.
            AppFilter appFilter = getComponentFilters(componentName, uri);
            if (appFilter != null) {
                int id = appFilter.getIconResId();
                if (id != 0) {
                    return mSkinResource.getDrawable(id);
                }
            }
        }
        return null;
    }

    /**
     * get all app filter icons.
     * @return drawable list
     */
    @Override
    public List<Drawable> getAllPreConfigIcons() {
        if (mSkinResource != null && mTheme != null) {
            List<AppFilter> filters = mTheme.getAppFilters();
            if (filters != null) {
                List<Drawable> list = new ArrayList<>();
                for (AppFilter filter : filters) {
                    int id = filter.getIconResId();
                    // Filters without an icon id are skipped, so the list can be shorter than the
                    // filter list. It is empty, not null, when no filter has an icon.
                    if (id != 0) {
                        list.add(mSkinResource.getDrawable(id));
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * get theme thumbnail
     * @return thumbnail
     */
    @Override
    @SuppressWarnings("unchecked")
    public Drawable[] getThemeThumbnail() {
        if (mTheme != null && mSkinResource != null) {
            int[] thumbnails = mTheme.getThumbnail();
            if (thumbnails != null && thumbnails.length > 0) {
                List list = new ArrayList<>();
                for (int thumbnail : thumbnails) {
                    // Zero ids are dropped, so the result may be shorter than the id array, or
                    // empty.
                    if (thumbnail != 0) list.add(mSkinResource.getDrawable(thumbnail));
                }
                // A typed array is passed so the result is a real Drawable[]. The raw List is why
                // the unchecked warning is suppressed.
                return (Drawable[]) list.toArray(new Drawable[list.size()]);
            }
        }
        return null;
    }

    /**
     * get the three indicator drawables
     * @return return drawable, null when any of them is missing
     */
    @Override
    public Drawable[] getIndicators(@Position int position) {
        if (mSkinResource != null) {
            PackageProperties packageProperties = getPackageProperties(position);
            if (packageProperties != null) {
                int[] ids = packageProperties.getIndicatorsResIds();
                // Only the first three ids are used. Extra entries are ignored, and fewer than
                // three gives null.
                if (ids != null && ids.length >= 3) {
                    Drawable[] drawables = new Drawable[3];
                    for (int i = 0; i< 3; i++) {
                        // A single 0 id discards the whole set, so callers get either all three
                        // drawables or null.
                        if (ids[i] != 0) {
                            drawables[i] = mSkinResource.getDrawable(ids[i]);
                        } else {
                            return null;
                        }
                    }
                    return drawables;
                }
            }
        }
        return null;
    }

    /**
     * get SearchBar layout view
     * @return search bar view
     */
    @Override
    public View getSearchBarView() {
        if (mTheme != null && mSkinContext != null) {
            int searchBarLayout = mTheme.getSearchBarLayout();
            if (searchBarLayout != 0) {
                // The layout is inflated with the skin context so its id and the resources it
                // references resolve inside the theme. With a null parent, layout_ attributes on
                // the root element are ignored.
                return LayoutInflater.from(mSkinContext).inflate(searchBarLayout, null);
            }
        }
        return null;
    }

    /**
     * get live paper layout view
     * @return live paper view
     */
    @Override
    public View getLivePaper() {
        if (mTheme != null && mSkinContext != null) {
            int livePaperLayout = mTheme.getLivePaperLayout();
            if (livePaperLayout != 0) {
                return LayoutInflater.from(mSkinContext).inflate(livePaperLayout, null);
            }
        }
        return null;
    }

    /**
     * get widget layout view
     * @return widget layout view
     */
    @Override
    public View getWeatherWidget() {
        if (mTheme != null && mSkinContext != null) {
            int weatherWidgetLayout = mTheme.getWeatherWidgetLayout();
            if (weatherWidgetLayout != 0) {
                // inflate into a FrameLayout parent and return that parent
                FrameLayout frameLayout = new FrameLayout(mSkinContext);
                // Supplying a parent lets the root's layout_ attributes take effect.
                return LayoutInflater.from(mSkinContext).inflate(weatherWidgetLayout, frameLayout, true);
            }
        }
        return null;
    }

    /**
     * get app filter
     * @param componentName app component
     * @param uri package or path string
     * @return app filter
     */
    @Override
    public AppFilter getComponentFilters(@Nullable ComponentName componentName, @Nullable String uri) {
        if (mTheme == null) return null;
        List<AppFilter> filters = mTheme.getAppFilters();
        // Filters are tried in list order and the first match wins, so their order in the theme
        // decides which filter applies when several match.
        for (AppFilter filter : filters) {
            if (filter.filter(componentName, uri)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * provider theme's configs
     * @return theme configurations
     */
    @Override
    public ThemeConfigs getThemeDetail() {
        return mTheme;
    }

    /**
     * get specific place folder background by folder state.
     * @param state folder state, 0 to 3
     * @return background drawable
     * @throws Resources.NotFoundException drawable cannot be found
     */
    @Override
    public Drawable getFolderBackgroundByState(@FolderPlace int place, int state) throws Resources.NotFoundException {
        if (mSkinResource != null) {
            // Only states 0 to 3 are accepted, and each maps to the same slot in
            // getBackgroundResIds; any other state returns null. For example, state 2 reads
            // resIds[2] and needs the array to hold at least 3 entries.
            int index = -1;
            if (state == 0) index = 0;
            else if (state == 1) index = 1;
            else if (state == 2) index = 2;
            else if (state == 3) index = 3;
            if (index < 0) return null;
            Folder folder = getFolder(place);
            if (folder != null) {
                int[] resIds = folder.getBackgroundResIds();
                if (resIds != null && resIds.length > index) {
                    int resId = resIds[index];
                    if (resId != 0) {
                        return mSkinResource.getDrawable(resId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * This maps a single-bit Position value to the section that supplies its properties. Folders
     * are returned here too, so Folder is used as PackageProperties. Combined or unknown values
     * give null, which every caller turns into its default.
     */
    private PackageProperties getPackageProperties(@Position int position) {
        switch (position) {
            case 1: // workspace
                return mWorkspace;
            case 2: // docker
                return mDocker;
            case 4: // drawer
                return mDrawer;
            case 8: // workspace folder
                return mWorkspaceFolder;
            case 16: // docker folder
                return mDockerFolder;
            case 32: // drawer folder
                return mDrawerFolder;
        }
        return null;
    }

    /**
     * FolderPlace uses 1, 2 and 4 for workspace, docker and drawer. These differ from the 8/16/32
     * folder values in getPackageProperties, so passing one of those here gives null.
     */
    private Folder getFolder(@FolderPlace int place) {
        switch (place) {
            case 1: // workspace
                return mWorkspaceFolder;
            case 2: // docker
                return mDockerFolder;
            case 4: // drawer
                return mDrawerFolder;
        }
        return null;
    }

    private Typeface createTypefaceByName(String typeName) {
        if (TextUtils.isEmpty(typeName)) return null;
        try {
            // A name ending in ".ttf" is read as a font file in the skin's assets. Any other name
            // is taken as a system family name with style 0, which is normal. A ".ttf" name with
            // no skin resources, or any exception while creating the font, gives null.
            if (!typeName.endsWith(".ttf")) {
                return Typeface.create(typeName, 0);
            } else if (mSkinResource != null) {
                return Typeface.createFromAsset(mSkinResource.getAssets(), typeName);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
