package com.brimelix.toga.wallpapersss;

import android.app.Activity;

/**
 * Settings held as mutable static fields, so a value changed at runtime lasts only for the process
 * and is not saved.
 */
public class SettingsClasse extends Activity {


    public static String Interstitial = "ca-app-pub-3940256099942544/1033173712";

    public static String admBanner = "ca-app-pub-3940256099942544/6300978111";

    public static String publisherID = "pub-XXXXXXXXXXXXXXXX";

    // Change your contact email
    public static String contactMail = "contact@wallpapers.example";

    public static int interstitialFrequence = 4;
    public static int interstitialFrequenceFB = 3;

    // Change this to your hosted json file
    public static String wallpaperDataBase = "https://drive.google.com/uc?id=YOUR_FILE_ID";

    // Change this to your published Google Play apps
    public static String more_apps_link = "https://play.google.com/store/apps/developer?id=Example+Developer";

    // Change this to your privacy policy page
    public static String privacy_policy_url = "https://privacy.example/privacy-policy.html";
}
