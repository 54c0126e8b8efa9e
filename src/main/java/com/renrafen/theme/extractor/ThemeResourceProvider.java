/*
 * Contract a theme source fulfils to hand out its resources: descriptive text and thumbnails,
 * per-position text, shadow and icon styling, folder, drawer, dock and badge appearance, and
 * ready-made views. Position-scoped methods take a Position value and folder methods a FolderPlace
 * value, both int annotations. Most Drawable and View getters declare Resources.NotFoundException,
 * so callers should expect it when a resource is absent. The three constants give the sentinel
 * values for colors, numbers and resource ids.
 */
package com.renrafen.theme.extractor;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrafen.theme.constraint.FolderPlace;
import com.renrafen.theme.constraint.Position;
import com.renrafen.theme.model.AppFilter;
import com.renrafen.theme.model.ThemeConfigs;
import com.renrafen.theme.protocol.IconAdapter;

import java.util.List;

public interface ThemeResourceProvider {
    /**
     * Starting color of the color fields in BasePackageHolder and Drawer.
     */
    @SuppressWarnings("unused")
    int INVALIDATE_COLOR = 0x00FFFFFF;

    /**
     * Same as the -1 that the holder models start their numeric fields at.
     */
    int INVALIDATE_VALUE = -1;

    /**
     * Same as the 0 that the holder models start their resource id fields at.
     */
    int INVALIDATE_RESOURCE = 0;

    Drawable getWallpaper() throws Resources.NotFoundException;

    String getTitle();

    String getAuthor();
    String getDescription();
    String getWebsite();

    /**
     * Returns several thumbnails, while getDefaultThumbnail gives a single one.
     */
    Drawable[] getThemeThumbnail() throws Resources.NotFoundException;
    Drawable getDefaultThumbnail() throws Resources.NotFoundException;

    ThemeConfigs getThemeDetail();

    /**
     * Both arguments may be null; the returned AppFilter pairs a match test with an icon resource
     * id and a type.
     */
    AppFilter getComponentFilters(@Nullable ComponentName componentName, @Nullable String pkg);

    List<Drawable> getAllPreConfigIcons();

    /**
     * Takes the same nullable lookup keys as getComponentFilters but yields the drawable itself.
     */
    Drawable getPreConfigIconDrawable(@Nullable ComponentName componentName, @Nullable String pkg) throws Resources.NotFoundException;

    IconAdapter getIconAdapter(@Position int position);

    int getTextColor(@Position int position);
    float getTextSize(@Position int position);

    int getTextShadowColor(@Position int position);
    float getTextShadowDx(@Position int position);
    float getTextShadowDy(@Position int position);
    float getTextShadowRadius(@Position int position);

    /**
     * Each icon layer is offered both as a Drawable and as a raw resource id from its ResId
     * sibling.
     */
    Drawable getIconBackground(@Position int position) throws Resources.NotFoundException;

    int getIconBackgroundResId(@Position int position);

    Drawable getIconMask(@Position int position) throws Resources.NotFoundException;

    int getIconMaskResId(@Position int position);

    Drawable getIconUpon(@Position int position) throws Resources.NotFoundException;

    int getIconUponResId(@Position int position);

    float getIconScale(@Position int position);

    float getIconOffsetX(@Position int position);

    float getIconOffsetY(@Position int position);

    Drawable[] getIndicators(@Position int position) throws Resources.NotFoundException;

    /**
     * Declared to throw an unchecked RuntimeException rather than NotFoundException.
     */
    Typeface getTypeface(@Position int position) throws RuntimeException;

    int getPaintMode(@Position int position);

    boolean showDockerAppName();

    Drawable getDockerBackground()throws Resources.NotFoundException;

    /**
     * Chosen by both where the folder sits and an int mode.
     */
    Drawable getFolderBackgroundByState(@FolderPlace int place, int mode)throws Resources.NotFoundException;

    float getFolderTitleTextSize(@FolderPlace int place);
    int getFolderTitleTextColor(@FolderPlace int place);

    int getFolderTitleTextShadowColor(@FolderPlace int place);
    float getFolderTitleTextShadowRadius(@FolderPlace int place);
    float getFolderTitleTextShadowDx(@FolderPlace int place);
    float getFolderTitleTextShadowDy(@FolderPlace int place);

    int getFolderDisplayCount(@FolderPlace int place);
    /**
     * Scale and offset are given per icon index, the offset as a float array.
     */
    float getFolderDisplayIconScaleByIndex(@FolderPlace int place, int index);
    float[] getFolderDisplayIconOffsetByIndex(@FolderPlace int place, int index);


    /**
     * Get the Drawer page background.
     *
     * @return The background drawable.
     */
    Drawable getDrawerBackground() throws Resources.NotFoundException;
    float getDrawerCenterIndexTextSize();
    int getDrawerCenterIndexTextColor();
    Drawable getDrawerCenterIndexBackground() throws Resources.NotFoundException;

    float getBadgeOffsetX();
    float getBadgeOffsetY();

    int getBadgeTextColor();
    float getBadgeTextSize();

    int getBadgeStrokeColor();
    int getBadgeSolidColor();
    float getBadgeStrokeSize();
    float getBadgeRadius();

    float[] getSquareViewParams();
    int getOutlineColor();

    Drawable getSearchBarThumbnail() throws Resources.NotFoundException;
    Drawable getDrawerIcon() throws Resources.NotFoundException;
    Drawable getThemeSmallThumbnail() throws Resources.NotFoundException;
    Drawable getThemeBlurThumbnail() throws Resources.NotFoundException;
    Drawable getDockerThumbnail() throws Resources.NotFoundException;
    /**
     * These three build Views rather than drawables.
     */
    View getSearchBarView() throws Resources.NotFoundException;
    View getLivePaper() throws Resources.NotFoundException;
    View getWeatherWidget() throws Resources.NotFoundException;
}
