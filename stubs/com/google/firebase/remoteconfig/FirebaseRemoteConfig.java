/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no package
 * registry reached here serves. Values come from the maker's config server (the stand-in server on
 * this machine): GET <host>/FireConfig/get.do?pkg=<package> answers a JSON object of string values.
 * fetchAndActivate fetches on a background thread and activates what it got (result true); within
 * the minimum fetch interval of the last fetch it keeps the active values (result false); a failed
 * fetch fails the task and keeps the active values.
 */
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.UrlConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String DEFAULT_HOST = "http://fireconfig.sample.example";

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> activeValues = new HashMap<>();
    private volatile long minimumFetchIntervalMs = new FirebaseRemoteConfigSettings.Builder().build()
            .getMinimumFetchIntervalInSeconds() * 1000;
    private volatile long lastFetchTime = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMs = settings.getMinimumFetchIntervalInSeconds() * 1000;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        if (lastFetchTime >= 0 && SystemClock.elapsedRealtime() - lastFetchTime < minimumFetchIntervalMs) {
            source.setResult(false);
            return source.getTask();
        }
        final String url = UrlConstants.getUrlWithBackup(DEFAULT_HOST) + "/FireConfig/get.do?pkg="
                + UserApp.curApp().getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(get(url));
                    Map<String, String> values = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.optString(key));
                    }
                    activeValues = values;
                    lastFetchTime = SystemClock.elapsedRealtime();
                    source.setResult(true);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "FirebaseRemoteConfig-fetch").start();
        return source.getTask();
    }

    /**
     * The active value of key, "" when there is none.
     */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("fetch failed: HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
