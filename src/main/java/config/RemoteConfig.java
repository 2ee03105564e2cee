/*
 * Keeps one shared instance. Each lookup goes straight to FirebaseRemoteConfig's default instance,
 * so callers get its activated values, or the library's static default (0 or false) for a key
 * without one.
 */
package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's access to Remote Config values (ShowRate, AppAndroidReview, AppAndroidUpdate).
 */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }
}
