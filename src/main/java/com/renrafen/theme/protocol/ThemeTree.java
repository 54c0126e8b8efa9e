/*
 * Constants for theme elements: the tag names, the name of the theme file, and the INVALIDATE_
 * values; interface fields are implicitly public, static and final.
 */
package com.renrafen.theme.protocol;

public interface ThemeTree {
	String TAG_THEME = "theme";
	String TAG_WORKSPACE = "WorkSpace";
	String TAG_DOCKER = "Docker";
	String TAG_DRAWER = "Drawer";
	String TAG_FOLDER = "Folder";
	String TAG_OVERVIEW = "Overview";
	String TAG_BADGE = "BadgeStyle";
	String TAG_APP = "app";
	String TAG_FILTERS = "filters";
	String TAG_RULE = "rule";
	String TAG_MATCHER = "matcher";
	String TAG_TARGET = "target";
	
	String FILE_THEME = "xtheme";
	
	/**
	 * Read as an ARGB int, 0xffffff has alpha 0, so it differs from opaque white 0xffffffff.
	 */
	int INVALIDATE_COLOR = 0xffffff;
	int INVALIDATE_RESOURCE = 0;
	int INVALIDATE_VALUE = -1;
}
