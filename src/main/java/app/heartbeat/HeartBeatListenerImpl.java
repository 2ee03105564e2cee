package app.heartbeat;

/**
 * Adds no behaviour beyond the HeartBeatListener interface.
 */
public class HeartBeatListenerImpl implements HeartBeatListener {

}
