package recording;

import com.evnovio.petralex.PetralexOptions;

/**
 * One processing step applied per buffer, taking the options with each call.
 */
public interface AudioProcessor {
    /* Applies the audio processing to a single buffer of audio data. */
    short[] process(short[] data, PetralexOptions params);
}
