// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage): no registry serves it to this build.
// The storage service cannot be reached from here: every download fails.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url);
    }
}
