/*
 * Runs the splash-to-main flow once and prints what each screen holds, without writing any
 * database files. The firebase.database.url property must come from the run; otherwise both reads
 * fail, and the splash is still expected to move on with empty lists.
 */
package com.brimelix.toga.wallpapersss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.brimelix.toga.wallpapersss.config.admob;
import com.brimelix.toga.wallpapersss.func.DataUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host: the splash, then the screen it opens, printing what
 * each shows. Run by the README's start command, not by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView icon = splash.findViewById(R.id.icon_splash);
        System.out.println("Splash screen: icon_splash shown=" + icon.isShown() + ", picture " + icon.getDrawable().getClass().getSimpleName());

        Intent next = null;
        // Up to 1000 rounds, each advancing the looper clock 10 ms with a 5 ms real sleep for the
        // background reads: about ten simulated seconds.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        // The groups and wallpapers printed below come from the static lists that the splash
        // filled, not from this instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen reached: " + main.getClass().getSimpleName() + ", splash finishing=" + splash.isFinishing());
        for (DataUrl group : MainActivity.groupData) {
            System.out.println("Group " + group.grouIndex + " " + group.grouName + " (" + group.grouWallUrl + ")");
        }
        for (DataUrl wallpaper : MainActivity.data) {
            System.out.println("  Wallpaper " + wallpaper.wallGroupIndex + "/" + wallpaper.wallIndex + " " + wallpaper.wallName
                    + " by " + wallpaper.wallSite + " (" + wallpaper.wallSiteUrl + "): " + wallpaper.wallURL);
        }
        System.out.println("Ads settings saved: " + splash.getSharedPreferences("fastsave", Context.MODE_PRIVATE).getString(admob.KEY_ADS_CONFIG, null));
    }
}
