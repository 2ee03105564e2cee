/*
 * Holds the profile's thresholds and the sound settings in public fields. createWithDefaults sets
 * the values that differ from Java's zero defaults, and each setter then overwrites one field with
 * no check or conversion. The fields are read by name, so a rename or type change here must be
 * matched on the native side.
 */
package com.evnovio.petralex;

/**
 * Settings of the hearing processing, read by the native library: the profile's thresholds and
 * the sound settings.
 */
public class PetralexOptions {
    @UsedByNative public double[] left;
    @UsedByNative public double[] right;
    @UsedByNative public double[] leftExtra;
    @UsedByNative public double[] rightExtra;
    @UsedByNative public double bass;
    @UsedByNative public double treb;
    @UsedByNative public int compression;
    @UsedByNative public int formula;
    @UsedByNative public double noiseReduction;
    @UsedByNative public boolean afc;
    @UsedByNative public double outputGain;
    @UsedByNative public double balance;
    /** 0 left only, 1 right only, 2 both. */
    @UsedByNative public int testedEars;
    @UsedByNative public boolean ovs;
    @UsedByNative public boolean rs;
    /** True for the phone's microphone, false for the headset's. */
    @UsedByNative public boolean micType;
    /** The media volume as a fraction of its maximum. */
    @UsedByNative public double sysVolume;

    /**
     * Fields not set here keep Java defaults: the four threshold arrays are null; bass, treb,
     * noiseReduction and balance are 0.0; ovs, rs and micType are false. So a profile must still
     * be set before the arrays hold data.
     */
    public static PetralexOptions createWithDefaults() {
        PetralexOptions options = new PetralexOptions();
        options.formula = 1;
        options.compression = 2;
        options.afc = true;
        options.outputGain = 0.5;
        options.testedEars = 2;
        options.sysVolume = 1.0;
        return options;
    }

    /**
     * The four arrays are stored by reference with no length check. Later writes to the caller's
     * arrays are seen in these options.
     */
    public void setProfile(double[] left, double[] right, double[] leftExtra, double[] rightExtra) {
        this.left = left;
        this.right = right;
        this.leftExtra = leftExtra;
        this.rightExtra = rightExtra;
    }

    public void setBass(double bass) {
        this.bass = bass;
    }

    public void setTreb(double treb) {
        this.treb = treb;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setFormula(int formula) {
        this.formula = formula;
    }

    public void setNoiseReduction(double noiseReduction) {
        this.noiseReduction = noiseReduction;
    }

    public void setAfc(boolean afc) {
        this.afc = afc;
    }

    public void setOutputGain(double outputGain) {
        this.outputGain = outputGain;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setTestedEars(int testedEars) {
        this.testedEars = testedEars;
    }

    public void setOvs(boolean ovs) {
        this.ovs = ovs;
    }

    public void setRs(boolean rs) {
        this.rs = rs;
    }

    public void setMicType(boolean micType) {
        this.micType = micType;
    }

    /**
     * Stored as given, with no clamping to the 0.0 to 1.0 fraction the field describes.
     */
    public void setSysVolume(double sysVolume) {
        this.sysVolume = sysVolume;
    }
}
