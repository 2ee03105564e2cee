/*
 * Carries timing values that native code pushes in through update (sample rate, a timestamp, a
 * stick value and a duration) for Java code to read through getters.
 */
package com.evnovio.petralex;

public class Tick {
    /**
     * Holds 44100 until the first update.
     */
    private int mSampleRate = 44100;
    private double mTimestamp = 0;
    private float mStick = 0f;
    private double mDuration = 0;


    public double getDuration() {
        return mDuration;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public float getStick() {
        return mStick;
    }

    public double getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return "Tick{" +
                "mSampleRate=" + mSampleRate +
                ", mTimestamp=" + mTimestamp +
                ", stick=" + mStick +
                '}';
    }



    /**
     * Checks stick against [-1, 1] and time and duration against [0, Double.MAX_VALUE] before
     * writing anything, so a call that throws leaves all four fields as they were; sampleRate is
     * stored unchecked.
     */
    @UsedByNative
    public void update(int sampleRate, double time, float stick, double duration) {
        Utils.checkBoundsOrThrowError(-1.0, 1.0, stick);
        Utils.checkBoundsOrThrowError(0.0, Double.MAX_VALUE, time);
        Utils.checkBoundsOrThrowError(0.0, Double.MAX_VALUE, duration);

        this.mSampleRate = sampleRate;
        this.mTimestamp = time;
        this.mStick = stick;
        this.mDuration = duration;
    }
}
