package app.heartbeat;

import f2.Task;

/**
 * Supplies the heartbeat header text asynchronously.
 */
public interface HeartBeatHeaderProvider {

  Task<String> getHeartBeatHeader();
}
