package app.heartbeat;

import android.content.Context;

import e0.NetworkUtils;

import f2.Task;
import f2.Tasks;

import d4.UserAgentPublisher;

import m3.HeartBeatStoreImpl;

import y3.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Owns heartbeat storage and one background worker that serialises all store access.
 */
public class HeartBeatController implements HeartBeatHeaderProvider,HeartBeatCleanable {
    public final Provider<HeartBeatStore> storage;
    public final Provider<UserAgentPublisher> userAgentProvider;
    public final Set<HeartBeatListener> listeners;
    public final Context context;
    public final Executor executor;
    public static final int DEFAULT_FLAGS = 0;

    public HeartBeatController(Context context, String persistenceKey, Set<HeartBeatListener> listeners, Provider<UserAgentPublisher> userAgentProvider) {
        this.storage = new HeartBeatStoreImpl(context, persistenceKey);
        this.listeners = listeners;
        // Zero core threads with a maximum of one: the single worker exits after 30 idle seconds,
        // and the unbounded queue means extra tasks wait rather than start new threads.
        this.executor = new ThreadPoolExecutor(DEFAULT_FLAGS, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), HeartBeatThreadFactory.INSTANCE);
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }
    @Override
    public Task<String> getHeartBeatHeader() {
        // Without a network the header is an empty string and the store stays untouched, so
        // heartbeats keep accumulating.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, new HeartBeatTask(this, 1));
    }
    /**
     * Despite its name this schedules task type 0, which records a heartbeat rather than clearing.
     */
    public Task<Void> clearHeartBeats() {
        // With no registered listeners nothing is recorded.
        if (this.listeners.size() <= 0) {
            return Tasks.forResult(null);
        }
        if(!NetworkUtils.isNetworkAvailable(context)){
            return Tasks.forResult(null);
        }
        return Tasks.call(this.executor, new HeartBeatTask(this,0));
    }
}
