package j1;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/** Stand-in continuation constants of Remote Config's fetch. */
public final class b_2 {
    /** Maps a fetch response to the fetched container, stored for activation. */
    public static final SuccessContinuation<ConfigFetchHandler.FetchResponse, Object> g = response -> Tasks.forResult(response.fetchedConfigs);
}
