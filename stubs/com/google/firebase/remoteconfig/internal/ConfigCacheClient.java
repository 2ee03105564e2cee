package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Remote Config's in-memory config cache. */
public class ConfigCacheClient {
    public volatile ConfigContainer current;

    /** Puts a container and returns it as a finished task. */
    public Task<ConfigContainer> put(ConfigContainer container) {
        // Memory only; the real put also writes the container to a file.
        current = container;
        return Tasks.forResult(container);
    }

    /** The cached container, null when nothing was put. */
    public Task<ConfigContainer> get() {
        return Tasks.forResult(current);
    }

    public String value(String key) {
        ConfigContainer container = current;
        return container == null ? null : container.configsJson.optString(key, null);
    }
}
