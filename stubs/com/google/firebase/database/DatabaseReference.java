// Stand-in for Firebase's DatabaseReference: reads <base>/<path>.json off the main thread and
// answers the listener on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the node once through a new HTTP request on a new thread for each call, rather than over
 * Firebase's shared persistent connection, and sends every failure, network errors included, to
 * onCancelled.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String base = System.getProperty(FirebaseDatabase.URL_PROPERTY);
                if (base == null) {
                    throw new IllegalStateException(FirebaseDatabase.URL_PROPERTY + " is not set");
                }
                JsonElement value;
                try (Reader reader = new InputStreamReader(new URL(base + "/" + path + ".json").openStream(), StandardCharsets.UTF_8)) {
                    value = JsonParser.parseReader(reader);
                }
                DataSnapshot snapshot = new DataSnapshot(value);
                main.post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                DatabaseError error = new DatabaseError("Cannot read " + path + ": " + e);
                main.post(() -> listener.onCancelled(error));
            }
        }).start();
    }
}
