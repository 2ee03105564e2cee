package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

/** Stand-in for Remote Config's fetch metadata: the stored settings. */
public class ConfigMetadataClient {
    public final SharedPreferences frcMetadata;

    public ConfigMetadataClient(SharedPreferences frcMetadata) {
        this.frcMetadata = frcMetadata;
    }
}
