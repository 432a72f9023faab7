/*
 * Public-field record for a group or a wallpaper; a wallpaper's wallGroupIndex is expected to
 * repeat its group's grouIndex, so the two can be matched.
 */
package com.brimelix.toga.wallpapersss.func;

/** One wallpaper group (grou* fields) or one wallpaper (wall* fields). */
public class DataUrl {
    public int grouIndex;
    public String grouName;
    public String grouWallUrl;
    public int goupCollectionSize;

    public int wallGroupIndex;
    public int wallIndex;
    public String wallName;
    public String wallSite;
    public String wallSiteUrl;
    public String wallURL;
}
