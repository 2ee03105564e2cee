package j1;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.internal.a_2;

/** Stand-in continuation constants of Remote Config's fetch. */
public final class b_2 {
    /** Maps a fetch response to the fetched container, stored for activation. */
    public static final SuccessContinuation<a_2.a_3, Object> g = response -> Tasks.forResult(response.configs);
}
