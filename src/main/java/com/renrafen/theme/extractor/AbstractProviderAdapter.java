/*
 * A base ThemeResourceProvider in which every getter returns an "unset" value, so a subclass
 * overrides only what its theme source can supply. Colours return 0x00FFFFFF, floats and counts
 * return -1, resource ids return 0, objects return null, and showDockerAppName returns false.
 * Nothing here reads state or calls another method, so the getters can be called in any order.
 */
package com.renrafen.theme.extractor;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrafen.theme.model.AppFilter;
import com.renrafen.theme.model.ThemeConfigs;
import com.renrafen.theme.protocol.IconAdapter;

import java.util.List;

public abstract class AbstractProviderAdapter implements ThemeResourceProvider {

    @Override
    public int getOutlineColor() {
        // 0x00FFFFFF has alpha 0, so this is fully transparent white. The same value stands for an
        // unset colour in every colour getter below.
        return 0x00FFFFFF;
    }

    @Override
    public int getTextColor(int position) {
        return 0x00FFFFFF;
    }

    @Override
    public int getTextShadowColor(int position) {
        return 0x00FFFFFF;
    }

    @Override
    public float getTextShadowRadius(int position) {
        // -1.0F stands for an unset float in this and every other float getter of the class.
        return -1.0F;
    }

    @Override
    public float getTextShadowDx(int position) {
        return -1.0F;
    }

    @Override
    public float getTextShadowDy(int position) {
        return -1.0F;
    }

    @Override
    public float getTextSize(int position) {
        return -1.0F;
    }

    @Override
    public int getIconBackgroundResId(int position) {
        // Resource id 0 is never a valid Android resource id, so it means no resource.
        return 0;
    }

    @Override
    public Drawable getIconBackground(int position) throws Resources.NotFoundException {
        // Null means no drawable. The declared NotFoundException lets an override that looks up
        // resources pass a missing entry up to the caller.
        return null;
    }

    @Override
    public int getIconMaskResId(int position) {
        return 0;
    }

    @Override
    public Drawable getIconMask(int position) throws Resources.NotFoundException {
        return null;
    }

    @Override
    public int getIconUponResId(int position) {
        return 0;
    }

    @Override
    public Drawable getIconUpon(int position) throws Resources.NotFoundException {
        return null;
    }

    @Override
    public float getIconScale(int position) {
        // The scale and both offsets use the -1 float sentinel, like the text metrics above.
        return -1.0F;
    }

    @Override
    public float getIconOffsetX(int position) {
        return -1.0F;
    }

    @Override
    public float getIconOffsetY(int position) {
        return -1.0F;
    }

    @Override
    public IconAdapter getIconAdapter(int position) {
        // Null here means there is no per-position icon adapter.
        return null;
    }

    @Override
    public View getLivePaper() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable getWallpaper() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public List<Drawable> getAllPreConfigIcons() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public Drawable getPreConfigIconDrawable(
            @Nullable final ComponentName componentName,
            @Nullable final String packageName) throws Resources.NotFoundException {
        // Both lookup keys are nullable, so an override must cope with a call that gives only one
        // of them.
        return null;
    }

    @Override
    public float getFolderDisplayIconScaleByIndex(int folderPlace, int index) {
        // Like the other folder getters, this takes the placement as a plain int.
        return -1.0F;
    }

    @Override
    public float[] getFolderDisplayIconOffsetByIndex(int folderPlace, int index) {
        return null;
    }

    @Override
    public int getFolderDisplayCount(int folderPlace) {
        // -1 marks an unset display count, since a real count cannot be negative.
        return -1;
    }

    @Override
    public Typeface getTypeface(int textType) throws RuntimeException {
        // The RuntimeException in the throws clause is unchecked, so callers are not forced to
        // catch it.
        return null;
    }

    @Override
    public int getPaintMode(int mode) {
        // -1 marks an unset paint mode, as with the float getters.
        return -1;
    }

    @Override
    public AppFilter getComponentFilters(@Nullable final ComponentName componentName,
                                         @Nullable final String packageName) {
        // Takes the same pair of nullable lookup keys as getPreConfigIconDrawable.
        return null;
    }

    @Override
    public Drawable getFolderBackgroundByState(int folderState, int folderPlace)
            throws Resources.NotFoundException {
        // Takes a state and a placement, so an override can return a different background for each
        // combination.
        return null;
    }

    @Override
    public int getFolderTitleTextColor(int folderPlace) {
        // The folder title styling repeats the icon label defaults: a transparent colour and -1
        // metrics.
        return 0x00FFFFFF;
    }

    @Override
    public int getFolderTitleTextShadowColor(int folderPlace) {
        return 0x00FFFFFF;
    }

    @Override
    public float getFolderTitleTextShadowRadius(int folderPlace) {
        return -1.0F;
    }

    @Override
    public float getFolderTitleTextShadowDx(int folderPlace) {
        return -1.0F;
    }

    @Override
    public float getFolderTitleTextShadowDy(int folderPlace) {
        return -1.0F;
    }

    @Override
    public float getFolderTitleTextSize(int folderPlace) {
        return -1.0F;
    }

    @Override
    public View getSearchBarView() throws Resources.NotFoundException {
        // Returns null views, so nothing is inflated unless a subclass overrides this.
        return null;
    }

    @Override
    public View getWeatherWidget() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable getDrawerBackground() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable getDockerBackground() throws Resources.NotFoundException {
        return null;
    }


    @Override
    public Drawable getDrawerIcon() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public ThemeConfigs getThemeDetail() {
        // Returns no theme detail object by default.
        return null;
    }

    @Override
    public boolean showDockerAppName(){
        // This is the only boolean getter, and it defaults to false.
        return false;
    }

    @Override
    public Drawable getSearchBarThumbnail() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable[] getIndicators(int place) throws Resources.NotFoundException {
        // Returns null rather than an array for the indicator drawables of the given place.
        return null;
    }

    @Override
    public Drawable getThemeBlurThumbnail() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable getThemeSmallThumbnail() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable getDefaultThumbnail() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public Drawable[] getThemeThumbnail() throws Resources.NotFoundException {
        // Returns null rather than an empty array of thumbnails.
        return null;
    }

    @Override
    public Drawable getDockerThumbnail() throws Resources.NotFoundException {
        return null;
    }

    @Override
    public String getTitle() {
        // The title, author, website and description strings are all null by default.
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getWebsite() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public float[] getSquareViewParams() {
        // Returns no square view parameters.
        return null;
    }

    @Override
    public int getBadgeStrokeColor() {
        // The badge colours use the transparent sentinel, and the badge metrics below use -1.
        return 0x00FFFFFF;
    }

    @Override
    public int getBadgeSolidColor() {
        return 0x00FFFFFF;
    }

    @Override
    public int getBadgeTextColor() {
        return 0x00FFFFFF;
    }

    @Override
    public float getBadgeOffsetX() {
        return -1.0F;
    }

    @Override
    public float getBadgeOffsetY() {
        return -1.0F;
    }

    @Override
    public float getBadgeStrokeSize() {
        return -1.0F;
    }

    @Override
    public float getBadgeRadius() {
        return -1.0F;
    }

    @Override
    public float getBadgeTextSize() {
        return -1.0F;
    }

    @Override
    public Drawable getDrawerCenterIndexBackground() throws Resources.NotFoundException {
        // The drawer centre index has its own background, colour and size, with the same defaults
        // as the rest of the class.
        return null;
    }

    @Override
    public int getDrawerCenterIndexTextColor() {
        return 0x00FFFFFF;
    }

    @Override
    public float getDrawerCenterIndexTextSize() {
        // The last getter, which also returns the -1 float sentinel.
        return -1.0F;
    }
}
