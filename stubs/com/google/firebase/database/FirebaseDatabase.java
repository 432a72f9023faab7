// Stand-in for the Firebase Realtime Database client. The database is JSON, one file per
// top-level path, read from <base>/<path>.json where base is the URL in the system property
// firebase.database.url (a file: folder or an http: server on this machine).
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String URL_PROPERTY = "firebase.database.url";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /**
     * Needs no FirebaseApp here, whereas Firebase's getInstance throws when none is initialized.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
