/*
 * Records heartbeats and turns the stored ones into a compressed header string. Both public calls
 * first check that the user has unlocked the device, then hand a HeartBeatTask to one executor.
 * registerHeartBeat queues a job that records a heartbeat, and getHeartBeatHeader queues one that
 * reads and clears the store. The tasks also lock this controller, so recording and draining never
 * interleave.
 */
package app.heartbeat;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

import com.google.firebase.platforminfo.UserAgentPublisher;

import m3.HeartBeatStoreImpl;

import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatHeaderProvider,HeartBeatCleanable {
    public final Provider<HeartBeatStore> storage;
    public final Provider<UserAgentPublisher> userAgentProvider;
    public final Set<HeartBeatConsumer> listeners;
    public final Context context;
    public final Executor executor;
    public static final int CORE_POOL_SIZE = 0;

    public HeartBeatController(Context context, String persistenceKey, Set<HeartBeatConsumer> listeners, Provider<UserAgentPublisher> userAgentProvider) {
        this.storage = new HeartBeatStoreImpl(context, persistenceKey);
        this.listeners = listeners;
        // Core size 0, maximum 1 and an unbounded queue mean at most one worker thread, started on
        // demand and ended after 30 idle seconds, running queued tasks one at a time.
        this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), HeartBeatThreadFactory.INSTANCE);
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }
    @Override
    public Task<String> getHeartBeatHeader() {
        // While the user has not unlocked the device the header is an empty string and the store
        // stays untouched, so heartbeats keep accumulating.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, new HeartBeatTask(this, 1));
    }
    /**
     * Schedules task type 0, which records a heartbeat.
     */
    public Task<Void> registerHeartBeat() {
        // With no registered consumers nothing is recorded, and the task completes at once with
        // null.
        if (this.listeners.size() <= 0) {
            return Tasks.forResult(null);
        }
        if(!UserManagerCompat.isUserUnlocked(context)){
            return Tasks.forResult(null);
        }
        return Tasks.call(this.executor, new HeartBeatTask(this,0));
    }
}
