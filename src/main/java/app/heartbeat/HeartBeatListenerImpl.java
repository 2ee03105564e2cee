package app.heartbeat;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

/**
 * Adds no behaviour beyond the HeartBeatConsumer interface.
 */
public class HeartBeatListenerImpl implements HeartBeatConsumer {

}
