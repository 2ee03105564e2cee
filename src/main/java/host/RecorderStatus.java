package host;

/** The player's state as a flag: 1 idle, 2 stopped, 4 prepared, 8 playing, 16 paused, 128 ended. */
public class RecorderStatus {
    /**
     * Starts as 1, idle, before any record is opened.
     */
    public int state = 1;
}
