package app.viewmodel;

/**
 * Carries an engine state code and time so it can be posted and delivered later as a state event.
 */
public final class StateUpdateTask implements Runnable {
    public final RecorderViewModel.EngineListener listener;
    public final short code;
    public final long timestamp;

    public StateUpdateTask(RecorderViewModel.EngineListener listener, short code, long timestamp) {
        this.listener = listener;
        this.code = code;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        RecorderViewModel owner = this.listener.owner();
        // The short code is cast to a byte, so values outside -128 to 127 wrap.
        owner.events.setValue(owner.new StateEvent((byte) this.code, this.timestamp));
    }
}
