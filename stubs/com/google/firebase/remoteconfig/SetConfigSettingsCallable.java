package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

/** Stand-in: stores the settings' minimum fetch interval where the fetch handler reads it. */
public class SetConfigSettingsCallable implements Callable<Void> {
    public final FirebaseRemoteConfig config;
    public final FirebaseRemoteConfigSettings settings;

    public SetConfigSettingsCallable(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // Only the minimum fetch interval is stored; Firebase also stores the fetch timeout.
        config.fetchHandler.frcMetadata.frcMetadata.edit().putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).commit();
        return null;
    }
}
