package s1;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * Stand-in for the fetch step: a fetch is due when the cache is empty or older than the minimum
 * interval; with no Remote Config server here a due fetch fails.
 */
public class m_2 implements Continuation<ConfigContainer, Task<ConfigFetchHandler.FetchResponse>> {
    public final ConfigFetchHandler handler;
    public final long minimumFetchIntervalSeconds;

    public m_2(ConfigFetchHandler handler, long minimumFetchIntervalSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<ConfigFetchHandler.FetchResponse> then(Task<ConfigContainer> cached) {
        ConfigContainer container = cached.isSuccessful() ? cached.getResult() : null;
        if (container != null && System.currentTimeMillis() - container.fetchTime.getTime()
                < minimumFetchIntervalSeconds * 1000L) {
            return Tasks.forResult(new ConfigFetchHandler.FetchResponse(container));
        }
        // A due fetch always fails here, where the real handler fetches from the server.
        return Tasks.forException(new IOException("No Remote Config server is reachable"));
    }
}
