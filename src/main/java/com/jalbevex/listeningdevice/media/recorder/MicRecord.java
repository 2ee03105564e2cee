/*
 * Holds the metadata of one recording (title, length, date, id, file name, path and amplitude
 * bytes) as a Serializable bean whose natural order is by date.
 */
package com.jalbevex.listeningdevice.media.recorder;

import java.io.Serializable;

public class MicRecord implements Comparable<MicRecord>, Serializable {
    /**
     * Defaults are empty strings, zero and an empty array, so a fresh record never returns null
     * from its getters.
     */
    private String mTitle = "";
    private long mLength = 0;
    private long mDate = 0;
    private String mUID = "";
    private String mFileName = "";
    private String mPath = "";
    private byte[] mAmplitudes = new byte[0];

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setLength(long mLength) {
        this.mLength = mLength;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public void setUID(String mUID) {
        this.mUID = mUID;
    }

    public void setFileName(String mFileName){
        this.mFileName = mFileName;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * The array reference is kept as passed; toString reads its length, so it expects a non-null
     * array.
     */
    public void setAmplitudes(byte[] mAmplitudes){
        this.mAmplitudes = mAmplitudes;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getLength() {
        return mLength;
    }

    public long getDate() {
        return mDate;
    }

    public String getUID() {
        return mUID;
    }

    public String getFileName(){
        return mFileName;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getAmplitudes(){return mAmplitudes;}

    @Override
    public String toString() {
        return "Record{" +
                "Title='" + mTitle + '\'' +
                ", Length=" + mLength +
                ", Date=" + mDate +
                ", UID='" + mUID + '\'' +
                ", FileName='" + mFileName + '\'' +
                ", Path='" + mPath + '\'' +
                ", Amplitudes = " + mAmplitudes.length +
                '}';
    }

    @Override
    public int compareTo(MicRecord record) {
        // Ascending by date: 100 against 200 gives -1 and equal dates give 0, so sorting a list
        // puts the smallest date first.
        return getDate() < record.getDate() ? -1 : getDate() == record.getDate() ? 0 : 1;
    }
}
