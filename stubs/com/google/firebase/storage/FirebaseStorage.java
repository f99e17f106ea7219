// Stand-in for Cloud Storage for Firebase: serves the files held in files/ beside this class from this machine.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final FirebaseApp app;
    final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "storage-download");
        t.setDaemon(true);
        return t;
    });

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    /** The storage of the default app; FirebaseApp.initializeApp must have been called. */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(FirebaseApp.getInstance());
        }
        return instance;
    }

    /** A reference to the root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context getContext() {
        return app.getApplicationContext();
    }
}
