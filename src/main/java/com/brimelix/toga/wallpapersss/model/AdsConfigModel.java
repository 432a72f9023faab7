/*
 * Gson fills these public fields by exact key name from one ads settings object, and writes them
 * back the same way when saving; keys absent from the JSON leave the boxed fields null.
 */
package com.brimelix.toga.wallpapersss.model;

import java.util.ArrayList;

/** One child of "adsConfig". */
public class AdsConfigModel {
    public String admobNativeAds;
    /**
     * Snake-case names must match the JSON keys as written, since Gson's default naming does not
     * convert them.
     */
    public String fb_native_ads_id;
    public String fb_interstitial_ads_id;
    public String fb_banner_ads_id;

    public Boolean autoMoveActivities;
    public Integer bannerMaxNum;
    public Integer bannerTimer;
    public Integer interMaxNum;
    public Integer interTimer;
    public Boolean limitAdmobBannerClicks;
    public Boolean limitAdmobInterClicks;
    public Integer loadingTimer;
    public Boolean showProgressBar;
    public Boolean testAds;

    public ArrayList<String> interIdLists;
    public ArrayList<String> bannerIdLists;
    public ArrayList<String> nextActivitiesName;
}
