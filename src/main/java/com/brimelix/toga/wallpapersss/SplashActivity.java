/*
 * Loads the wallpaper catalogue and the ad settings while a splash screen shows, then hands the
 * catalogue to MainActivity. onCreate starts pushData, which reads the Firebase "wallpaperData"
 * node once and fills the static lists data and groupData. It then calls
 * fetchAdsConfigFromFirebase, which reads "adsConfig" and stores the result with FastSave before
 * goToNextActivity runs. The success and the cancel callbacks of both reads move on to the next
 * step, so a failed read still ends in MainActivity. AsyncFetch is a second loader: it downloads
 * the same kind of catalogue as JSON over HTTPS or reads a cached copy, fills the same lists, and
 * then continues with the ad settings step.
 */
package com.brimelix.toga.wallpapersss;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brimelix.toga.wallpapersss.config.admob;
import com.brimelix.toga.wallpapersss.func.DataUrl;
import com.brimelix.toga.wallpapersss.model.AdsConfigModel;
import com.brimelix.toga.wallpapersss.model.TempBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared static lists. Each successful read of "wallpaperData" clears them before filling
     * them again, so a second pass in the same process does not repeat entries.
     */
    protected static List<DataUrl> data = new ArrayList<>();
    /**
     * One entry per group, next to the flat wallpaper list in data; groups are matched with
     * contains, so a repeated group is only skipped when DataUrl equality treats the two entries
     * as equal.
     */
    public static ArrayList<DataUrl> groupData = new ArrayList<>();
    /**
     * Timeouts in milliseconds for AsyncFetch: 10 seconds to connect and 15 seconds to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * Both names point at one file: openFileOutput takes a bare name without path separators,
     * while the fallback reads it as getFilesDir() plus the slashed name.
     */
    private final String ourDataFilename = "/goldwallpapers.json", ourDataFilenameNoSlash = "goldwallpapers.json";

    /**
     * Scratch fields that pushData reassigns on every loop pass; each pass creates a new DataUrl,
     * so the list entries are separate objects.
     */
    DataUrl groupDataUrl;
    DataUrl wallpaperDataUrl;
    TempBean tempBean;
    ImageView icon_splash;
    AdsConfigModel adsConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        icon_splash = findViewById(R.id.icon_splash);
        pushData();

        icon_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // Check for internet
    private boolean isNetworkAvailable(Context context) {
        // Only mobile and Wi-Fi count, so an active Ethernet or VPN network makes this return
        // false.
        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
            for (int networkType : networkTypes) {
                // Only the active network is checked, and it is checked once per wanted type; any
                // exception, such as a missing connectivity service, falls through to false.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.getType() == networkType) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    // Save the JSON to internal storage
    private void writeJsonToFile(String jsonString, Context activity)
    {
        try {
            // MODE_PRIVATE replaces any earlier copy, so the file always holds the last successful
            // download only.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput(ourDataFilenameNoSlash, Context.MODE_PRIVATE));
            outputStreamWriter.write(jsonString);
            // An IOException from write or close is only printed; the caller still gets its string
            // and cannot tell whether caching worked.
            outputStreamWriter.close();
            Log.i("io", "Wrote file");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The following functions retrieve the JSON
    protected String buffToString(Reader reader, boolean write) {
        try {
            BufferedReader in = new BufferedReader(reader);
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // Lines are joined without their line breaks, which leaves JSON valid but changes
                // any text that spans lines.
                buffer.append(line);
            }
            if(write && !buffer.toString().equals(null)) {
                // Only the network path passes write as true; reads from the cached file do not
                // rewrite it.
                writeJsonToFile(buffer.toString(), SplashActivity.this);
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the exception text is returned as if it were data; it then fails to parse
            // as a JSON array in onPostExecute, which shows the error in a toast.
            return e.toString();
        }
    }
    public void fetchAdsConfigFromFirebase() {
        FirebaseApp.initializeApp(this);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("adsConfig");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The loop variable data is a DataSnapshot that hides the static list of the same
                // name in this block.
                for (DataSnapshot data : snapshot.getChildren()) {

                    // A new model is built for every child, so with several children only the last
                    // one is kept and saved.
                    adsConfigModel = new AdsConfigModel();
                    adsConfigModel.interIdLists = new ArrayList<>();
                    adsConfigModel.bannerIdLists = new ArrayList<>();
                    adsConfigModel.nextActivitiesName = new ArrayList<>();

                    adsConfigModel.admobNativeAds = data.child("admobNativeAds").getValue(String.class);
                    adsConfigModel.fb_native_ads_id = data.child("fb_native_ads_id").getValue(String.class);
                    adsConfigModel.fb_interstitial_ads_id = data.child("fb_interstitial_ads_id").getValue(String.class);
                    adsConfigModel.fb_banner_ads_id = data.child("fb_banner_ads_id").getValue(String.class);

                    adsConfigModel.autoMoveActivities = data.child("autoMoveActivities").getValue(Boolean.class);
                    adsConfigModel.bannerMaxNum = data.child("bannerMaxNum").getValue(Integer.class);
                    adsConfigModel.bannerTimer = data.child("bannerTimer").getValue(Integer.class);
                    adsConfigModel.interMaxNum = data.child("interMaxNum").getValue(Integer.class);
                    adsConfigModel.interTimer = data.child("interTimer").getValue(Integer.class);
                    adsConfigModel.limitAdmobBannerClicks = data.child("limitAdmobBannerClicks").getValue(Boolean.class);
                    adsConfigModel.limitAdmobInterClicks = data.child("limitAdmobInterClicks").getValue(Boolean.class);
                    adsConfigModel.loadingTimer = data.child("loadingTimer").getValue(Integer.class);
                    adsConfigModel.showProgressBar = data.child("showProgressBar").getValue(Boolean.class);
                    adsConfigModel.testAds = data.child("testAds").getValue(Boolean.class);

                    // List values are read by the keys "0", "1" and so on up to the child count,
                    // so the ids must be stored under consecutive numeric keys; contains drops
                    // repeats, so ["a","b","a"] becomes ["a","b"].
                    for (int i = 0; i < data.child("interIdLists").getChildrenCount(); i++) {
                        if (!adsConfigModel.interIdLists.contains(data.child("interIdLists").child(String.valueOf(i)).getValue().toString())) {
                            adsConfigModel.interIdLists.add(data.child("interIdLists").child(String.valueOf(i)).getValue().toString());
                        }
                    }
                    for (int i = 0; i < data.child("bannerIdLists").getChildrenCount(); i++) {
                        if (!adsConfigModel.bannerIdLists.contains(data.child("bannerIdLists").child(String.valueOf(i)).getValue().toString())) {
                            adsConfigModel.bannerIdLists.add(data.child("bannerIdLists").child(String.valueOf(i)).getValue().toString());
                        }
                    }


                    for (int i = 0; i < data.child("nextActivitiesName").getChildrenCount(); i++) {
                        if (!adsConfigModel.nextActivitiesName.contains(data.child("nextActivitiesName").child(String.valueOf(i)).getValue().toString())) {
                            adsConfigModel.nextActivitiesName.add(data.child("nextActivitiesName").child(String.valueOf(i)).getValue().toString());
                        }
                    }
                }
                // If the snapshot has no children, the model from an earlier call is saved, or
                // null on the first call.
                FastSave.getInstance().saveObject(admob.KEY_ADS_CONFIG, adsConfigModel);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToNextActivity();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("===", "adsConfig onCancelled :: "+error.getMessage());
                // A failed read does not save anything, so whatever FastSave already holds under
                // the key stays as it is.
                goToNextActivity();
            }
        });
    }

    private void goToNextActivity() {
        // The Handler uses the looper of the calling thread; both callers run on the main thread,
        // and the 2000 ms delay keeps the splash visible for at least that long after loading.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                // Lists are filled before startActivity so they are populated when MainActivity is
                // created. They are cleared first, so entries from an earlier pass are not kept.
                MainActivity.data.clear();
                MainActivity.groupData.clear();
                // Only references are copied, so MainActivity holds the same DataUrl objects that
                // this class built.
                MainActivity.data.addAll(data);
                MainActivity.groupData.addAll(groupData);

                // When all is ready, start MainActivity
                startActivity(intent);
                finish(); // Kill SplashActivity
            }
        }, 2000);
    }

    private void pushData() {
        // The try below only protects creating the reference and registering the listener; the
        // callback runs later, outside it, so an exception while parsing a snapshot is not caught
        // here and the chain stops.
        FirebaseApp.initializeApp(this);
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("wallpaperData");

            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Clearing first makes each read replace the lists rather than add to them.
                    data.clear();
                    groupData.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        Log.d("===", "postSnapshot :: "+ds.getValue());

                        groupDataUrl = new DataUrl();
                        // Each child is mapped onto TempBean, whose indexes are strings that are
                        // turned into ints below; a value like "3" works, while a non-numeric one
                        // throws NumberFormatException.
                        tempBean = ds.getValue(TempBean.class);
                        Log.d("===", "fetch tempBean group_index ::  "+tempBean.group_index);
                        Log.d("===", "fetch tempBean wallpapers  ::  "+tempBean.wallpapers);
                        groupDataUrl.grouIndex = Integer.parseInt(tempBean.group_index);
                        groupDataUrl.grouName = tempBean.group_name;
                        groupDataUrl.grouWallUrl = tempBean.group_icon;
                        Log.d("===", "groupDataUrl :: "+groupDataUrl.grouWallUrl);
                        // Each wallpaper becomes its own entry tagged with its group index; a
                        // group "3" with two wallpapers adds two entries with wallGroupIndex 3 and
                        // one group entry.
                        for(int j = 0; j < tempBean.wallpapers.size(); j++) {

                            Log.d("===", "wallpapers1 wallpapers index :: "+tempBean.wallpapers.get(j).wallpaper_index + " :::  url :: "+tempBean.wallpapers.get(j).wallpaper_url);

                            wallpaperDataUrl = new DataUrl();
                            wallpaperDataUrl.wallGroupIndex = Integer.parseInt(tempBean.group_index);
                            wallpaperDataUrl.wallIndex = Integer.parseInt(tempBean.wallpapers.get(j).wallpaper_index);
                            wallpaperDataUrl.wallName = tempBean.wallpapers.get(j).wallpaper_name;
                            wallpaperDataUrl.wallSite = tempBean.wallpapers.get(j).wallpaper_site_name;
                            wallpaperDataUrl.wallSiteUrl = tempBean.wallpapers.get(j).wallpaper_site_url;
                            wallpaperDataUrl.wallURL = tempBean.wallpapers.get(j).wallpaper_url;

                            data.add(wallpaperDataUrl);
                        }
                        // goupCollectionSize is not set on this path, while the JSON path in
                        // AsyncFetch sets it to the number of wallpapers.
                        if(!groupData.contains(groupDataUrl)) {
                            groupData.add(groupDataUrl);
                        }
                    }
                    // Starts the second read only after the whole catalogue is in the lists, which
                    // keeps the order of loading the catalogue, then the ad settings, then
                    // navigating.
                    fetchAdsConfigFromFirebase();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d("===", "get onCancelled :: "+error.getMessage());
                    // The catalogue lists keep whatever they held before, and the flow still
                    // continues.
                    fetchAdsConfigFromFirebase();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Use an AsyncTask to avoid NetworkOnMainThreadException
    private class AsyncFetch extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the finally block can disconnect it after the response is read.
         */
        HttpsURLConnection conn;
        URL url = null;

        @Override
        protected String doInBackground(String... params) {

            // Download the data when online, otherwise fall back to the saved copy
            if(isNetworkAvailable(SplashActivity.this)) {
                try {
                    url = new URL("https://drive.google.com/uc?id=YOUR_FILE_ID");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return e.toString();
                }

                try {
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.connect();
                    // The timeouts and the method are set after connect has already been called.
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setConnectTimeout(CONNECTION_TIMEOUT);
                    conn.setRequestMethod("GET");
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }

                try {
                    int responseCode = conn.getResponseCode();
                    // A non-200 answer falls back to the cached file from the last successful
                    // download.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        InputStream instr = conn.getInputStream();
                        return buffToString(new InputStreamReader(instr), true);
                    } else {
                        // Cannot connect, try to retrieve last data saved to disk
                        File f = new File(getFilesDir().getPath() + ourDataFilename);
                        if (f.exists()) {
                            return buffToString(new FileReader(f), false);
                        } else {
                            Toast.makeText(SplashActivity.this, "Cannot connect to server, please reopen app and try again.", Toast.LENGTH_SHORT).show();
                            // This marker is not JSON, so it ends in the parse error toast in
                            // onPostExecute.
                            return "unsuccessful";
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                } finally {
                    // Runs on every exit from this try, including the returns above.
                    conn.disconnect();
                }
            } else {
                // No internet, try to retrieve last data saved to disk
                File f = new File(getFilesDir().getPath() + ourDataFilename);
                try {
                    // If the file is missing, FileReader throws FileNotFoundException, so the
                    // exception text is returned and later fails to parse.
                    return buffToString(new FileReader(f), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray jsnArray;
            JSONObject jsnObject;
            JSONArray wallpapers;

            try {
                // Expects a top-level JSON array of group objects; a missing key or a wrong type
                // throws JSONException and stops parsing at that point, so the entries added
                // before it stay in the lists.
                jsnArray = new JSONArray(result);
                for(int i = 0; i < jsnArray.length(); i++) {
                    jsnObject = jsnArray.getJSONObject(i);
                    DataUrl groupDataUrl = new DataUrl();
                    groupDataUrl.grouIndex = jsnObject.getInt("group_index");
                    groupDataUrl.grouName = jsnObject.getString("group_name");
                    groupDataUrl.grouWallUrl = jsnObject.getString("group_icon");
                    wallpapers = jsnObject.getJSONArray("wallpapers");
                    for(int j = 0; j < wallpapers.length(); j++) {
                        JSONObject wallpaperObject = wallpapers.getJSONObject(j);
                        DataUrl wallpaperDataUrl = new DataUrl();
                        wallpaperDataUrl.wallGroupIndex = jsnObject.getInt("group_index");
                        wallpaperDataUrl.wallIndex = wallpaperObject.getInt("wallpaper_index");
                        wallpaperDataUrl.wallName = wallpaperObject.getString("wallpaper_name");
                        wallpaperDataUrl.wallSite = wallpaperObject.getString("wallpaper_site_name");
                        wallpaperDataUrl.wallSiteUrl = wallpaperObject.getString("wallpaper_site_url");
                        wallpaperDataUrl.wallURL = wallpaperObject.getString("wallpaper_url");
                        // Unlike pushData, this path does not clear the lists first, so running
                        // both in one process adds wallpaper entries a second time.
                        data.add(wallpaperDataUrl);
                    }
                    // Records how many wallpapers the group has; for a group with three wallpapers
                    // this is 3.
                    groupDataUrl.goupCollectionSize = wallpapers.length();
                    if(!groupData.contains(groupDataUrl)) {
                        groupData.add(groupDataUrl);
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(SplashActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }

            // Called after parsing whether or not it succeeded, so a bad or empty download still
            // leads to the ad settings read and then MainActivity.
            fetchAdsConfigFromFirebase();
        }
    }
}
