// Stand-in for Firebase Remote Config: serves the parameter values held in remote_config.json beside this class.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    /** The parameter file on the class path: a JSON object of parameter key to string value. */
    static final String CONFIG_RESOURCE = "remote_config.json";

    private static FirebaseRemoteConfig instance;

    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "remote-config-fetch");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Fetches the parameter values on a background thread. Values fetched less than
     * minimumFetchIntervalInSeconds ago are kept instead of read again. The task completes on the
     * main thread.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        backgroundExecutor.execute(() -> {
            Exception error = null;
            try {
                long now = System.currentTimeMillis();
                boolean fresh;
                synchronized (this) {
                    fresh = fetched != null && now - fetchedAtMillis < minimumFetchIntervalInSeconds * 1000L;
                }
                if (!fresh) {
                    Map<String, String> values = readParameters();
                    synchronized (this) {
                        fetched = values;
                        fetchedAtMillis = now;
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    source.setResult(null);
                } else {
                    source.setException(failure);
                }
            });
        });
        return source.getTask();
    }

    /**
     * Makes the last fetched values current. The task's result is true if new values were
     * activated, false if there was nothing new.
     */
    public Task<Boolean> activate() {
        boolean changed;
        synchronized (this) {
            changed = fetched != null && fetched != active;
            if (changed) {
                active = fetched;
            }
        }
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(changed);
        return source.getTask();
    }

    /** The active value of a parameter, or "" if there is none. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    private static Map<String, String> readParameters() throws IOException, org.json.JSONException {
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(CONFIG_RESOURCE);
        if (in == null) {
            throw new FileNotFoundException("Parameter file not on the class path: " + CONFIG_RESOURCE);
        }
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(text);
        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
        return Collections.unmodifiableMap(values);
    }
}
