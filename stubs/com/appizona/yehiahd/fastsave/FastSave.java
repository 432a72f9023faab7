// Stand-in for the FastSave library, which no registry here serves: keeps each object as Gson
// JSON in the SharedPreferences file "fastsave".
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class FastSave {
    private static FastSave instance;
    private final SharedPreferences preferences;

    private FastSave(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        instance = new FastSave(context.getSharedPreferences("fastsave", Context.MODE_PRIVATE));
    }

    public static FastSave getInstance() {
        return instance;
    }

    public void saveObject(String key, Object object) {
        preferences.edit().putString(key, new Gson().toJson(object)).apply();
    }
}
