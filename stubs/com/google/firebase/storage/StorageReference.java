// Stand-in for Cloud Storage for Firebase: a path in the bucket, whose file is copied to the cache dir on request.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** A reference to a path below this one; leading, trailing and doubled slashes are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder full = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                if (full.length() > 0) {
                    full.append('/');
                }
                full.append(part);
            }
        }
        return new StorageReference(storage, full.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    /**
     * Resolves a file:// Uri to a local copy of the file, made in the app's cache dir on first
     * request. Fails if the bucket holds no file at this path.
     */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        storage.executor.execute(() -> {
            try {
                source.setResult(Uri.fromFile(localCopy()));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private File localCopy() throws IOException {
        File target = new File(new File(storage.getContext().getCacheDir(), "storage"), path);
        if (target.isFile()) {
            return target;
        }
        InputStream in = path.isEmpty() ? null : FirebaseStorage.class.getResourceAsStream("files/" + path);
        if (in == null) {
            throw new FileNotFoundException("Object does not exist at location: " + getPath());
        }
        try {
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File partial = new File(dir, target.getName() + ".part");
            try (OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        } finally {
            in.close();
        }
        return target;
    }
}
