package e4;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import f4.ConfigCacheClient;
import f4.d_2;

/**
 * Stand-in for FirebaseRemoteConfig (minified name): active values are the fetched ones once a
 * fetch was activated, else the defaults the app set; with no server no fetch ever succeeds.
 */
public class c_2 {
    public final Context a;
    public final Executor c = Executors.newSingleThreadExecutor();
    /** defaults */
    public final ConfigCacheClient f = new ConfigCacheClient();
    /** fetched values, activated by a_2 */
    public final ConfigCacheClient active = new ConfigCacheClient();
    public final com.google.firebase.remoteconfig.internal.a_2 g;

    protected c_2(Context context) {
        this.a = context;
        this.g = new com.google.firebase.remoteconfig.internal.a_2(context, c);
    }

    public static c_2 a() {
        return FirebaseRemoteConfig.getInstance();
    }

    /** Copies the last fetched container into the active values. */
    public Task<Boolean> activate() {
        d_2 fetched = g.e.current;
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.c(fetched);
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = active.value(key);
        if (value == null) {
            value = f.value(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes")
                || value.equalsIgnoreCase("on");
    }
}
