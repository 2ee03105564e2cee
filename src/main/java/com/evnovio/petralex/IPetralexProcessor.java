package com.evnovio.petralex;

import recording.AudioProcessor;

/** A processor of mono blocks of 256 samples into 512 interleaved stereo samples. */
public interface IPetralexProcessor extends AudioProcessor {
    boolean configure(int sampleRate, int channels);
}
