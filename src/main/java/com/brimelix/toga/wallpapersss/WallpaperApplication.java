/*
 * Initializes FastSave with the application context when the process starts, before any activity
 * can save through it.
 */
package com.brimelix.toga.wallpapersss;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class WallpaperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
