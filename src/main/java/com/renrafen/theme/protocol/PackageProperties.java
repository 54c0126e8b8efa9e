package com.renrafen.theme.protocol;

/**
 * Implementations also answer TextProperties, so one object supplies label text, shadow and icon
 * layer settings. The layer ids, offsets, scale and paint mode share their names with the inputs
 * of IconLayerDrawer.drawIcon.
 */
public interface PackageProperties extends TextProperties {
	/**
	 * Get the typeface name for the properties.
	 */
	String getTypefaceName();
	/**
	 * Get the shadow color.
	 */
	int getShadowColor();
	/**
	 * Get the shadow dx value.
	 */
	float getShadowDx();
	/**
	 * Get the shadow dy value.
	 */
	float getShadowDy();
	/**
	 * Get the shadow radius value.
	 */
	float getShadowRadius();
	/**
	 * Get the resource id of the icon background.
	 */
	int getIconBackgroundResId();
	/**
	 * Get the resource id of the upon icon.
	 */
	int getIconUponResId();
	/**
	 * Get the resource id of the icon mask.
	 */
	int getIconMaskResId();
	/**
	 * Get the x offset for the icon mask.
	 * The x offset is a percent float value.
	 */
	float getIconOffsetX();
	/**
	 * Get the y offset for the icon mask.
	 * The y offset is a percent float value.
	 */
	float getIconOffsetY();
	/**
	 * Get the scale factor for the icon mask.
	 */
	float getIconScale();
	/**
	 * Layer draw mode for the icon.
	 */
	int getPaintMode();
	/**
	 * Get a array of resource id for the indicators.
	 */
	int[] getIndicatorsResIds();
	/**
	 * Get the class name of the custom paint drawer.
	 */
	String getCustomPaintClassName();
}
