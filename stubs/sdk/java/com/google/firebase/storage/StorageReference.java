// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage): no registry serves it to this build.
// The storage service cannot be reached from here: every download fails.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.forException(new IOException("Firebase Storage is not available: " + path));
    }
}
