/*
 * Main screen with two process-wide static lists, data for wallpaper entries and groupData for
 * group entries, both outliving any one instance.
 */
package com.brimelix.toga.wallpapersss;

import androidx.appcompat.app.AppCompatActivity;

import com.brimelix.toga.wallpapersss.func.DataUrl;

import java.util.ArrayList;
import java.util.List;

/** The main screen that the splash opens; the splash fills its lists before starting it. */
public class MainActivity extends AppCompatActivity {
    public static List<DataUrl> data = new ArrayList<>();
    public static ArrayList<DataUrl> groupData = new ArrayList<>();
}
