/*
 * Collects one theme's settings: text metadata, styles for the workspace, docker, drawer and
 * badge, several int values for wallpaper, layouts and thumbnails, and an ordered list of app
 * filters. toString renders everything as labelled lines, and equals compares two configs through
 * those strings.
 */
package com.renrafen.theme.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主题的配置
 */
public class ThemeConfigs {
    private String title;
    private String author;
    private String description;
    private String website;

    private Workspace workspace;

    private Docker docker;

    private Badge badge;

    private Drawer drawer;
    private int wallpaper;
    private int livePaperLayout;
    private int searchBarLayout;
    private int weatherWidgetLayout;

    private int[] thumbnail;
    private int[] multiPartThumbnails;

    /**
     * The list is created once and is never replaced, so filters build up in the order they are
     * added.
     */
    private final List<AppFilter> appFilters = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int[] getMultiPartThumbnails() {
        return multiPartThumbnails;
    }

    public void setMultiPartThumbnails(int[] multiPartThumbnails) {
        this.multiPartThumbnails = multiPartThumbnails;
    }

    public int getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(int wallpaper) {
        this.wallpaper = wallpaper;
    }

    public int getLivePaperLayout() {
        return livePaperLayout;
    }

    public void setLivePaperLayout(int livePaperLayout) {
        this.livePaperLayout = livePaperLayout;
    }

    public int getSearchBarLayout() {
        return searchBarLayout;
    }

    public void setSearchBarLayout(int searchBarLayout) {
        this.searchBarLayout = searchBarLayout;
    }

    public int getWeatherWidgetLayout() {
        return weatherWidgetLayout;
    }

    public void setWeatherWidgetLayout(int weatherWidgetLayout) {
        this.weatherWidgetLayout = weatherWidgetLayout;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public Docker getDocker() {
        return docker;
    }

    public void setDocker(Docker docker) {
        this.docker = docker;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public void addAppFilter(AppFilter appFilter) {
        // Null is dropped here, so this method never puts a null entry into the list.
        if (null == appFilter) {
            return;
        }
        appFilters.add(appFilter);
    }

    /**
     * This returns the internal list itself rather than a copy, so changes made by a caller change
     * this config and its equality result.
     */
    public List<AppFilter> getAppFilters() {
        return appFilters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("title:").append(title).append("\n");
        sb.append("author:").append(author).append("\n");
        sb.append("description:").append(description).append("\n");
        sb.append("website:").append(website).append("\n");
        sb.append("wallpaper:").append(wallpaper).append("\n");
        sb.append("livePaperLayout:").append(livePaperLayout).append("\n");
        sb.append("searchBarLayout:").append(searchBarLayout).append("\n");
        sb.append("weatherWidgetLayout:").append(weatherWidgetLayout).append("\n");
        sb.append("thumbnail").append(Arrays.toString(thumbnail)).append("\n");
        sb.append("multiPartThumbnails:").append(Arrays.toString(multiPartThumbnails)).append("\n");
        // A missing section prints a fixed placeholder instead of failing on null.
        sb.append(workspace == null ? "NonWorkspace" : workspace.toString()).append("\n");
        sb.append(docker == null ? "NonDocker" : docker.toString()).append("\n");
        sb.append(drawer == null ? "NonDrawer" : drawer.toString()).append("\n");
        sb.append("Badge:").append(badge == null ? "NonBadge" : badge.toString()).append("\n");
        // Only the number of filters is printed, not their contents.
        sb.append("filters:").append(appFilters.size()).append("\n");
        return sb.toString();
    }

    /**
     * Two configs are equal when their toString outputs match, so the result depends on every
     * printed value. Configs whose filters differ but have the same count compare as equal. The
     * instanceof check also accepts subclass instances.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThemeConfigs && toString().equals(obj.toString());
    }
}
