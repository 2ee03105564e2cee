package com.google.firebase.remoteconfig;

/** Stand-in for FirebaseRemoteConfigSettings: the minimum fetch interval in seconds. */
public class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    public FirebaseRemoteConfigSettings(Builder builder, Object unused) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchInterval;
    }

    /** Settings builder; minimumFetchInterval is in seconds. */
    public static class Builder {
        public long minimumFetchInterval = com.google.firebase.remoteconfig.internal.a_2.i_3;
    }
}
