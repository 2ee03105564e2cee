package e4;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Stand-in: after a successful fetch, activates the fetched values. */
public class a_2 implements SuccessContinuation<Object, Boolean> {
    public final FirebaseRemoteConfig config;

    public a_2(FirebaseRemoteConfig config, int kind) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Object result) {
        return config.activate();
    }
}
