/*
 * Carries one hearing profile: left and right level arrays, optional extra arrays, an ear mode,
 * and identifying text, level and timestamp. Instances move between Android components through
 * Parcel. clone gives callers their own copies of the arrays, so changing a copy leaves the source
 * untouched. The natural ordering is by timestamp, newest first. The nested ProfileBase and
 * RawProfile types hold pre-sized arrays that a parser fills while it reads a profile.
 */
package app.profile;

import android.os.Parcel;
import android.os.Parcelable;

import audiogram.AudiogramConstants;

public class AudioProfile implements Comparable, Parcelable {
    public static final Creator<AudioProfile> CREATOR = new Creator<AudioProfile>() {
        @Override
        public AudioProfile createFromParcel(Parcel parcel) {
            return new AudioProfile(parcel);
        }

        @Override
        public AudioProfile[] newArray(int size) {
            return new AudioProfile[size];
        }
    };
    public String category;
    public boolean hasExtra;
    public String label;
    public int level;
    public double[] leftExtra;
    public double[] leftLevels;
    public EarMode mode;
    public String name;
    public double[] rightExtra;
    public double[] rightLevels;
    public long timestamp;

    /**
     * The arrays are sized to the audiogram frequency count up front, so a parser can write by
     * index without resizing.
     */
    public static class ProfileBase {
        public String label;
        public int level;
        public double[] leftLevels = new double[AudiogramConstants.frequencies.length];
        public EarMode mode;
        public double[] rightLevels = new double[AudiogramConstants.frequencies.length];

        public ProfileBase() {
        }
    }

    public static class RawProfile extends ProfileBase {
        public String category;
        public double[] leftExtra = new double[AudiogramConstants.frequencies.length];
        public boolean hasExtra = false;
        public String name;
        public double[] rightExtra = new double[AudiogramConstants.frequencies.length];
        public long timestamp;

        public RawProfile() {
        }
    }

    public static enum EarMode {
        ONLY_LEFT,
        ONLY_RIGHT,
        BOTH
    }

    public AudioProfile() {
    }

    // Newest profiles first
    @Override
    public int compareTo(Object obj) {
        long otherTimestamp = ((AudioProfile) obj).timestamp;
        long ownTimestamp = this.timestamp;
        // This reverses the usual order: with timestamps 5 and 9, the profile with 9 compares as
        // smaller, so a sort puts it first. An argument that is not an AudioProfile fails the
        // cast.
        return ownTimestamp > otherTimestamp ? -1 : ownTimestamp < otherTimestamp ? 1 : 0;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and reordering either side
     * shifts every later read. A null array written by writeDoubleArray comes back as null from
     * createDoubleArray.
     */
    public AudioProfile(Parcel parcel) {
        this.leftLevels = parcel.createDoubleArray();
        this.rightLevels = parcel.createDoubleArray();
        this.leftExtra = parcel.createDoubleArray();
        this.rightExtra = parcel.createDoubleArray();
        this.hasExtra = parcel.readByte() != 0;
        this.name = parcel.readString();
        this.label = parcel.readString();
        this.level = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.category = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero flags mean the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public AudioProfile clone() {
        AudioProfile audioProfile = new AudioProfile();
        double[] left = this.leftLevels;
        // Each array is copied element by element. Null arrays, such as the unused side of a
        // one-ear profile, stay null.
        audioProfile.leftLevels = left != null ? left.clone() : null;
        double[] right = this.rightLevels;
        audioProfile.rightLevels = right != null ? right.clone() : null;
        double[] leftExtraLevels = this.leftExtra;
        audioProfile.leftExtra = leftExtraLevels != null ? leftExtraLevels.clone() : null;
        double[] rightExtraLevels = this.rightExtra;
        audioProfile.rightExtra = rightExtraLevels != null ? rightExtraLevels.clone() : null;
        audioProfile.mode = this.mode;
        audioProfile.hasExtra = this.hasExtra;
        audioProfile.name = this.name;
        audioProfile.label = this.label;
        audioProfile.level = this.level;
        audioProfile.timestamp = this.timestamp;
        audioProfile.category = this.category;
        return audioProfile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDoubleArray(this.leftLevels);
        parcel.writeDoubleArray(this.rightLevels);
        parcel.writeDoubleArray(this.leftExtra);
        parcel.writeDoubleArray(this.rightExtra);
        // The boolean goes out as one byte, 1 or 0, which matches the readByte check in the parcel
        // constructor.
        parcel.writeByte(this.hasExtra ? (byte) 1 : 0);
        parcel.writeString(this.name);
        parcel.writeString(this.label);
        parcel.writeInt(this.level);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.category);
    }
}
