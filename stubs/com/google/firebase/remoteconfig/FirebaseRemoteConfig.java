package com.google.firebase.remoteconfig;

import com.jalbevex.listeningdevice.App;

/**
 * Stand-in for Firebase Remote Config, which no registry here serves. The app reaches it under
 * this name and under the minified name e4.c_2 (the same single object).
 */
public class FirebaseRemoteConfig extends e4.c_2 {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
        super(App.getAppContext());
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }
}
