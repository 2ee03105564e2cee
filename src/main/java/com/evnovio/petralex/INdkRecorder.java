package com.evnovio.petralex;

/** The native recorder: microphone to a circular buffer or a file, with amplitudes and marks. */
public interface INdkRecorder {
    float[] getAllAmplitudes();

    Tick getCurrentTick();

    float[] getLastAmplitudes(int count);

    boolean pauseRecorder();

    boolean resumeRecorder();

    /** Finishes the file and returns its path, or "" on failure. */
    String saveRecord();

    boolean stopRecorder();

    /** Marks the current position; returns it in milliseconds. */
    double addMark();

    boolean routeRecordToFile();

    void setPath(String temporaryPath);

    boolean startRecordToBuffer();
}
