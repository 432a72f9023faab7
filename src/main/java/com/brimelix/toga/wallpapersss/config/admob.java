/*
 * Constant holder for a settings key that the app and its tests share.
 */
package com.brimelix.toga.wallpapersss.config;

public class admob {
    /** FastSave key of the ads settings that the splash saves. */
    public static final String KEY_ADS_CONFIG = "ads_config";
}
