package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

/** Stand-in: after a successful fetch, activates the fetched values. */
public class ActivateContinuation implements SuccessContinuation<Object, Boolean> {
    public final FirebaseRemoteConfig config;

    public ActivateContinuation(FirebaseRemoteConfig config, int kind) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Object result) {
        return config.activate();
    }
}
