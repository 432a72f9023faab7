/*
 * Gson target for one wallpaperData group; indexes stay Strings here, matching the quoted numbers
 * in the JSON.
 */
package com.brimelix.toga.wallpapersss.model;

import java.util.List;

/** One child of "wallpaperData": a group and its wallpapers. */
public class TempBean {
    public String group_index;
    public String group_name;
    public String group_icon;
    /**
     * Null when the key is missing; an empty JSON list gives an empty list.
     */
    public List<Wallpaper> wallpapers;

    public static class Wallpaper {
        public String wallpaper_index;
        public String wallpaper_name;
        public String wallpaper_site_name;
        public String wallpaper_site_url;
        public String wallpaper_url;
    }
}
