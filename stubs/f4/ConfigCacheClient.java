package f4;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Remote Config's in-memory config cache. */
public class ConfigCacheClient {
    public volatile d_2 current;

    /** Puts a container and returns it as a finished task. */
    public Task<d_2> c(d_2 container) {
        current = container;
        return Tasks.forResult(container);
    }

    /** The cached container, null when nothing was put. */
    public Task<d_2> b() {
        return Tasks.forResult(current);
    }

    public String value(String key) {
        d_2 container = current;
        return container == null ? null : container.configs.optString(key, null);
    }
}
