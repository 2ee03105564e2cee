package recording;

import com.jalbevex.listeningdevice.ui.customViews.PlayerVisualizer;

/** Joins the player's waveform to its screen, whose view model the waveform's seeks drive. */
public class RecorderProgressListener implements PlayerVisualizer.ProgressListener {
    /**
     * Held for as long as the waveform keeps this listener.
     */
    public final PlayerFragment fragment;

    public RecorderProgressListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }
}
