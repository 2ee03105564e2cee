package app.viewmodel;

/**
 * Carries the amplitude and elapsed time of an engine tick so it can be posted and delivered later
 * as a tick event.
 */
public final class TickUpdateTask implements Runnable {
    public final RecorderViewModel.EngineListener listener;
    public final short amplitude;
    public final long elapsedMillis;

    public TickUpdateTask(RecorderViewModel.EngineListener listener, short amplitude, long elapsedMillis) {
        this.listener = listener;
        this.amplitude = amplitude;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final void run() {
        // setValue needs the main thread, so this task has to run there, for example posted to a
        // main-looper handler.
        RecorderViewModel owner = this.listener.owner();
        // The short amplitude is cast to a byte, so values outside -128 to 127 wrap.
        owner.ticks.setValue(owner.new TickEvent((byte) this.amplitude, this.elapsedMillis));
    }
}
