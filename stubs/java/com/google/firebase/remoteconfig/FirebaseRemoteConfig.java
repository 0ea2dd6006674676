// Stand-in for the Firebase Remote Config SDK (not served by Maven Central):
// fetch() reads the values from a local JSON file (System property "remoteconfig.file",
// default "stubs/data/remote_config.json") instead of the Firebase backend.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    // The settings only tune fetching from the backend, which the local file does not need.
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * cacheExpirationSeconds is ignored and the file is read again on every call, with the task
     * already complete on return, unlike Firebase, which fetches asynchronously and serves its
     * cached values while they are younger than that age.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Path file = Paths.get(System.getProperty("remoteconfig.file", "stubs/data/remote_config.json"));
        Map<String, String> values = new HashMap<>();
        if (Files.exists(file)) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    values.put(key, value instanceof String ? (String) value : value.toString());
                }
            } catch (IOException | JSONException | RuntimeException e) {
                return Tasks.forException(e);
            }
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
