/*
 * Gives each thread it creates the name heartbeat-information-executor, so the heartbeat worker is
 * recognizable in thread dumps.
 */
package app.heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartBeatThreadFactory implements ThreadFactory {
    public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
