package app.audio;

/** The ear a test tone plays to. */
public enum EarSide {
    /**
     * ToneGenerator plays LEFT on channel 1 and any other side on channel 2.
     */
    LEFT,
    RIGHT
}
