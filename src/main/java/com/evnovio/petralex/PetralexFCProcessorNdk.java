/*
 * Wraps a native audio library behind one lazily created instance: configure hands the sample rate
 * to the native side for mono input only, and process passes each 256-sample PCM chunk with its
 * options to native code and returns the result. The remaining native methods read or set
 * processor state directly.
 */
package com.evnovio.petralex;

public class PetralexFCProcessorNdk implements IPetralexProcessor {
    /**
     * Volatile, so a thread that skips the lock still sees a fully constructed instance.
     */
    private static volatile PetralexFCProcessorNdk INSTANCE = null;
    public static PetralexFCProcessorNdk getInstance() {
        // Checked again under the lock, so two threads that both see null make one instance.
        if (INSTANCE == null) {
            synchronized (PetralexFCProcessorNdk.class) {
                if (INSTANCE == null) INSTANCE = new PetralexFCProcessorNdk();
            }
        }
        return INSTANCE;
    }

    static {
        // Runs once at class initialization, before any native method here can be bound.
        System.loadLibrary("PETRALEX_FC_PROCESSOR");
    }

    private native short[] nativeProcess(short[] buffer, PetralexOptions options);
    private native boolean nativeConfigureProcessor(int sampleRate, int chunkesCount);

    public native boolean nativeIsFCon();
    public native int nativeGetTinnitusFrequency();

    public native boolean nativeIsTinnitus();
    public native boolean nativeIsDynamicThreshold();
    public native void nativeSetPetralexOptions(PetralexOptions options);
    public native void nativeProfileUpdated();

    @Override
    public boolean configure(int sampleRate, int channels) {
        if(channels != 1) {
            throw new IllegalStateException("SampleRate " + sampleRate + ", channels " + channels);
        }
        // channels goes in as the native call's second argument and is always 1 by this point.
        boolean configured = nativeConfigureProcessor(sampleRate, channels);

        return configured;
    }

    @Override
    public short[] process(short[] pcm, PetralexOptions options) {
        if(pcm.length != 256) {
            throw new IllegalStateException("Buffer must be 256");
        }
        return nativeProcess(pcm, options);
    }
}
