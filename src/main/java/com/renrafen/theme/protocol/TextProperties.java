package com.renrafen.theme.protocol;

/**
 * Base for label styling; PackageProperties extends it with shadow and icon settings.
 */
public interface TextProperties {
	/**
	 * Get the text color for the properties.
	 */
	int getTextColor();
	/**
	 * Get the text size for the properties.
	 */
	float getTextSize();
}
