package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's fetch handler. There is no Remote Config server on these
 * machines, so a fetch always fails (see s1.m_2) and the defaults stay in force.
 */
public class ConfigFetchHandler {
    /** Default minimum fetch interval: 12 hours. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;
    public final Executor executor;
    /**
     * Cache and metadata are built here, while the real handler is given both.
     */
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(Context context, Executor executor) {
        this.executor = executor;
        this.frcMetadata = new ConfigMetadataClient(context.getSharedPreferences("frc_stand_in_settings", Context.MODE_PRIVATE));
    }

    /** A fetch response: the fetched container, if any. */
    public static class FetchResponse {
        public final ConfigContainer fetchedConfigs;

        public FetchResponse(ConfigContainer fetchedConfigs) {
            this.fetchedConfigs = fetchedConfigs;
        }
    }
}
