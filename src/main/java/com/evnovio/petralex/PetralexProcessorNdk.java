/*
 * Checks for mono configuration and 256-sample chunks, then forwards each call to the shared
 * bridge object rather than to native methods of its own.
 */
package com.evnovio.petralex;

public class PetralexProcessorNdk implements IPetralexProcessor {

    private static volatile PetralexProcessorNdk INSTANCE;
    public static PetralexProcessorNdk getInstance() {
        if(INSTANCE == null) {
            synchronized (PetralexProcessorNdk.class) {
                if (INSTANCE == null) INSTANCE = new PetralexProcessorNdk();
            }
        }
        return INSTANCE;
    }

    /**
     * Not created here; this points at the object held in the bridge's INSTANCE field.
     */
    private Petralex2Bridge mPetralexImpl = Petralex2Bridge.INSTANCE;

    @Override
    public boolean configure(int sampleRate, int channels) {
        if(channels != 1) {
            throw new IllegalStateException("SampleRate " + sampleRate + ", channels " + channels);
        }
        // The bridge's result is returned as-is; a false result is not turned into an exception.
        boolean configured = mPetralexImpl.nativeConfigureStandalonePetralex(sampleRate, channels);

        return configured;
    }

    @Override
    public short[] process(short[] pcm, PetralexOptions options) {
        // Other lengths fail here, before the bridge is reached.
        if(pcm.length != 256) throw new IllegalStateException("Buffer must be 256");
        return mPetralexImpl.nativePetralexProcess(pcm, options);
    }

    public void profileUpdated() {
        mPetralexImpl.nativeProfileUpdated();
    }
}
