package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.jalbevex.listeningdevice.App;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config, which no registry here serves: active values are the
 * fetched ones once a fetch was activated, else the defaults the app set; with no server no fetch
 * ever succeeds.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();
    /** fetched values, activated by ActivateContinuation */
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    public final ConfigFetchHandler fetchHandler;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetchHandler(context, executor);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(App.getAppContext());
        }
        return instance;
    }

    /** Copies the last fetched container into the active values. */
    public Task<Boolean> activate() {
        // Repeat calls return true here while a fetch is held; Firebase gives false unless the
        // fetch is newer.
        ConfigContainer fetched = fetchHandler.fetchedConfigsCache.current;
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        activatedConfigsCache.put(fetched);
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = activatedConfigsCache.value(key);
        if (value == null) {
            value = defaultConfigsCache.value(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Firebase also reads "t" and "y" as true; this stub does not.
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes")
                || value.equalsIgnoreCase("on");
    }
}
