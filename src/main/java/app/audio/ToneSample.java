package app.audio;

/** The tone that was playing: frequency index, ear and level in dB. */
public final class ToneSample {
    public final int frequencyIndex;
    public final EarSide ear;
    /**
     * dB below full scale, as passed to play().
     */
    public final double level;

    public ToneSample(int frequencyIndex, EarSide ear, double level) {
        this.frequencyIndex = frequencyIndex;
        this.ear = ear;
        this.level = level;
    }
}
