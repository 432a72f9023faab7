package com.brimelix.toga.wallpapersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brimelix.toga.wallpapersss.config.admob;
import com.brimelix.toga.wallpapersss.func.DataUrl;
import com.brimelix.toga.wallpapersss.model.AdsConfigModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One ads object under key "b"; its nextActivitiesName repeats "Main", and
     * adsConfigIsSavedWithFastSave expects the saved copy to hold it only once.
     */
    private static final String ADS = "{\"b\": {\"testAds\": true, \"bannerTimer\": 30, \"fb_banner_ads_id\": \"fb-b\","
            + " \"interIdLists\": [\"i1\", \"i2\"], \"bannerIdLists\": [\"b1\", \"b2\"], \"nextActivitiesName\": [\"Main\", \"Main\"]}}";

    /**
     * Each test gets a new empty folder, so any path the test does not write has no file and its
     * read fails.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        SplashActivity.data.clear();
        SplashActivity.groupData.clear();
        MainActivity.data.clear();
        MainActivity.groupData.clear();
        System.setProperty("firebase.database.url", folder.getRoot().toURI().toString());
    }

    private void database(String path, String json) throws Exception {
        // Writes the file that getReference(path) reads; for example, getReference("adsConfig")
        // opens adsConfig.json in the folder.
        Files.writeString(new File(folder.getRoot(), path + ".json").toPath(), json);
    }

    private SharedPreferences fastSave() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fastsave", Context.MODE_PRIVATE);
    }

    /** Starts the splash and runs the main looper until the ads settings have been saved. */
    private SplashActivity startUntilAdsSaved() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 500 rounds of idling plus a 10 ms real sleep, about five seconds in all, giving
        // the background read time to finish and its posted callback a chance to run.
        for (int i = 0; i < 500 && !fastSave().contains(admob.KEY_ADS_CONFIG); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(fastSave().contains(admob.KEY_ADS_CONFIG));
        return splash;
    }

    private SplashActivity startUntilMain() throws Exception {
        SplashActivity splash = startUntilAdsSaved();
        // Advances the looper clock by two seconds, the delay after which the splash is expected
        // to start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return splash;
    }

    @Test
    public void splashShowsPlaceholderIcon() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView icon = splash.findViewById(R.id.icon_splash);
        assertTrue(icon.isShown());
        // The cast fails unless the icon holds a GradientDrawable, so this also checks the
        // placeholder's type.
        GradientDrawable shape = (GradientDrawable) icon.getDrawable();
        assertEquals(0xFF1565C0, shape.getColor().getDefaultColor());
    }

    @Test
    public void wallpaperGroupsReachMainActivity() throws Exception {
        // g1 has two wallpapers and g2 none; groups are expected in file order, and each wallpaper
        // takes its group's index, so Shore, the second wallpaper of group "3", becomes
        // wallGroupIndex 3 and wallIndex 8.
        database("wallpaperData", "{"
                + "\"g1\": {\"group_index\": \"3\", \"group_name\": \"Sea\", \"group_icon\": \"sea.png\", \"wallpapers\": ["
                + "{\"wallpaper_index\": \"7\", \"wallpaper_name\": \"Waves\", \"wallpaper_site_name\": \"Art\", \"wallpaper_site_url\": \"art.html\", \"wallpaper_url\": \"waves.jpg\"},"
                + "{\"wallpaper_index\": \"8\", \"wallpaper_name\": \"Shore\", \"wallpaper_site_name\": \"Art\", \"wallpaper_site_url\": \"art.html\", \"wallpaper_url\": \"shore.jpg\"}]},"
                + "\"g2\": {\"group_index\": \"5\", \"group_name\": \"Hills\", \"group_icon\": \"hills.png\", \"wallpapers\": []}}");
        database("adsConfig", ADS);
        startUntilMain();

        assertEquals(2, MainActivity.groupData.size());
        DataUrl sea = MainActivity.groupData.get(0);
        assertEquals(3, sea.grouIndex);
        assertEquals("Sea", sea.grouName);
        assertEquals("sea.png", sea.grouWallUrl);
        assertEquals("Hills", MainActivity.groupData.get(1).grouName);
        assertEquals(5, MainActivity.groupData.get(1).grouIndex);

        assertEquals(2, MainActivity.data.size());
        DataUrl shore = MainActivity.data.get(1);
        assertEquals(3, shore.wallGroupIndex);
        assertEquals(8, shore.wallIndex);
        assertEquals("Shore", shore.wallName);
        assertEquals("Art", shore.wallSite);
        assertEquals("art.html", shore.wallSiteUrl);
        assertEquals("shore.jpg", shore.wallURL);
        assertEquals("Waves", MainActivity.data.get(0).wallName);

        // A relaunch in the same process shows each group and wallpaper once.
        fastSave().edit().clear().commit();
        // The preferences must be cleared first; otherwise startUntilAdsSaved would see the
        // previous run's key and return before the second read finished.
        startUntilMain();
        assertEquals(2, MainActivity.groupData.size());
        assertEquals(2, MainActivity.data.size());
    }

    @Test
    public void unreadableWallpaperDataStillReachesMainActivity() throws Exception {
        // Only adsConfig exists, so the wallpaperData read fails through onCancelled, yet
        // MainActivity is still expected to open, with both lists empty.
        database("adsConfig", ADS);
        startUntilMain();
        assertTrue(MainActivity.groupData.isEmpty());
        assertTrue(MainActivity.data.isEmpty());
    }

    @Test
    public void unreadableAdsConfigStillReachesMainActivity() throws Exception {
        // No file is written, so both reads fail and the ads key is never saved; the test
        // therefore polls for the started intent, because startUntilAdsSaved's assertion would
        // fail here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(fastSave().contains(admob.KEY_ADS_CONFIG));
    }

    @Test
    public void adsConfigIsSavedWithFastSave() throws Exception {
        database("wallpaperData", "{}");
        // ADS.substring(1) drops ADS's opening brace, giving {"a": {...}, "b": {...}}; every saved
        // value matches b, so when there are several children the last one is expected to win.
        database("adsConfig", "{\"a\": {\"testAds\": false, \"bannerTimer\": 1, \"interIdLists\": [\"old\"]}, " + ADS.substring(1));
        startUntilAdsSaved();

        AdsConfigModel saved = new Gson().fromJson(fastSave().getString(admob.KEY_ADS_CONFIG, null), AdsConfigModel.class);
        assertEquals(Arrays.asList("i1", "i2"), saved.interIdLists);
        assertEquals(Arrays.asList("b1", "b2"), saved.bannerIdLists);
        assertEquals(List.of("Main"), saved.nextActivitiesName);
        assertEquals(Boolean.TRUE, saved.testAds);
        assertEquals(Integer.valueOf(30), saved.bannerTimer);
        assertEquals("fb-b", saved.fb_banner_ads_id);
        // b has no admobNativeAds key, so Gson leaves that field null.
        assertNull(saved.admobNativeAds);
    }

    @Test
    public void mainActivityStartsTwoSecondsAfterAdsConfig() throws Exception {
        database("wallpaperData", "{\"g\": {\"group_index\": \"1\", \"group_name\": \"Sky\", \"group_icon\": \"sky.png\", \"wallpapers\": []}}");
        database("adsConfig", ADS);
        SplashActivity splash = startUntilAdsSaved();

        // At 1999 ms nothing has started and the lists are still empty, so the groups are copied
        // only when the delay fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(MainActivity.groupData.isEmpty());
        assertFalse(splash.isFinishing());

        // The final millisecond brings the intent, the copied group and finish() all at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sky", MainActivity.groupData.get(0).grouName);
        assertTrue(splash.isFinishing());
    }
}
