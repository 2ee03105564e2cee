package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's fetch handler. There is no Remote Config server on these
 * machines, so a fetch always fails (see s1.m_2) and the defaults stay in force.
 */
public class a_2 {
    /** Default minimum fetch interval: 12 hours. */
    public static final long i_3 = 43200L;
    public final Executor c;
    /** fetched configs */
    public final ConfigCacheClient e = new ConfigCacheClient();
    public final Metadata g;

    public a_2(Context context, Executor executor) {
        this.c = executor;
        this.g = new Metadata(context.getSharedPreferences("frc_stand_in_settings", Context.MODE_PRIVATE));
    }

    /** Fetch metadata: the stored settings. */
    public static class Metadata {
        public final SharedPreferences a;

        public Metadata(SharedPreferences prefs) {
            this.a = prefs;
        }
    }

    /** A fetch response: the fetched container, if any. */
    public static class a_3 {
        public final ConfigContainer configs;

        public a_3(ConfigContainer configs) {
            this.configs = configs;
        }
    }
}
