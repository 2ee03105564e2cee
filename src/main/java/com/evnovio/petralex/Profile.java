/*
 * Holds one hearing profile: per-ear value arrays, optional per-ear dectone arrays governed by
 * flagDectone, which ears were tested, and identity and display data. Instances come from
 * createDefault, the three fixed presets, a deep clone or a Parcel, and the Parcel constructor
 * must read fields in the exact order writeToParcel writes them. addDectoneValues replaces the
 * dectone arrays for the tested ears, and compareTo orders profiles newest first by creation time.
 */
package com.evnovio.petralex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.UUID;

public class Profile implements Parcelable, Comparable<Profile> {
    public enum TestedEars { ONLY_LEFT, ONLY_RIGHT, BOTH }
    public enum Type {P_35, P_35_55, P_55, CUSTOM}

    public static final String NAME_HEADSET = "HeadSet Name";
    public static final String NAME_BLUETOOTH = "Bluetooth Name";

    /**
     * Per-ear values; each preset holds eight entries, the same for both ears.
     */
    private double[] left;
    private double[] right;
    /**
     * May be null, because createDefault leaves these unset when its flag is false.
     */
    private double[] leftDectone;
    private double[] rightDectone;
    private TestedEars testedEars;
    private boolean flagDectone;
    private String uuid;
    private String name;
    private int imageNumber;
    /**
     * Creation time in whole seconds since the epoch, used as the sort key by compareTo.
     */
    private long dateCreate;
    private String deviceName;

    private Profile() {}

    /**
     * The read order must match writeToParcel exactly.
     */
    public Profile(Parcel in) {
        this.left = in.createDoubleArray();
        this.right = in.createDoubleArray();
        this.leftDectone = in.createDoubleArray();
        this.rightDectone = in.createDoubleArray();
        // The enum was written with writeSerializable, so this cast gets back the same constant.
        this.testedEars = (TestedEars) in.readSerializable();
        // The flag was written as a byte of 1 or 0; any nonzero byte reads as true.
        this.flagDectone = in.readByte() != 0;
        this.uuid = in.readString();
        this.name = in.readString();
        this.imageNumber = in.readInt();
        this.dateCreate = in.readLong();
        this.deviceName = in.readString();
    }

    /**
     * Builds a profile for both ears with a fresh random UUID; the given arrays are stored, not
     * copied, so later changes to them show through.
     */
    public static Profile createDefault(double[] valL, double[] valR, double[] valLD,
                                        double[] valRD, boolean flagDectone, String defaultName) {
        Profile p = new Profile();
        p.left = valL;
        p.right = valR;
        // Dectone values can be null
        if (flagDectone) {
            // With the flag set, a missing dectone array becomes zeros of the matching ear's
            // length, e.g. an eight-value left array yields eight zeros; valL or valR must then be
            // non-null.
            if (valLD == null) valLD = new double[valL.length];
            if (valRD == null) valRD = new double[valR.length];
            p.leftDectone = valLD;
            p.rightDectone = valRD;
        }
        p.testedEars = TestedEars.BOTH;
        p.flagDectone = flagDectone;
        p.uuid = UUID.randomUUID().toString();
        // An empty name falls back to "Custom"; a null name throws from isEmpty.
        p.name = defaultName.isEmpty() ? "Custom" : defaultName;
        p.imageNumber = 0;
        // Milliseconds divided by 1000 gives whole seconds, matching the preset factories.
        p.dateCreate = System.currentTimeMillis() / 1000L;
        p.deviceName = NAME_HEADSET;

        return p;
    }

    /**
     * Fixed preset with identical ears and zeroed dectone arrays sized to match; the three presets
     * differ only in values, name and image number 0, 1 or 2.
     */
    public static Profile getDefaultProfile35() {
        Profile p = new Profile();
        p.left = new double[]{-43.2, -55.8, -59.1, -71.2, -69.4, -70.1, -65.1, -72.2};
        p.right = new double[]{-43.2, -55.8, -59.1, -71.2, -69.4, -70.1, -65.1, -72.2};
        p.leftDectone = new double[p.left.length];
        p.rightDectone = new double [p.right.length];
        p.testedEars = TestedEars.BOTH;
        p.flagDectone = true;
        p.uuid = UUID.randomUUID().toString();
        p.name = "35-";
        p.imageNumber = 0;
        p.dateCreate = System.currentTimeMillis() / 1000L;
        p.deviceName = NAME_HEADSET;

        return p;
    }

    public static Profile getDefaultProfile35_54() {
        Profile p = new Profile();
        p.left = new double[]{-40.1, -53.8, -59.0, -68.9, -66.3, -67.9, -59.3, -57.6};
        p.right = new double[]{-40.1, -53.8, -59.0, -68.9, -66.3, -67.9, -59.3, -57.6};
        p.leftDectone = new double[p.left.length];
        p.rightDectone = new double [p.right.length];
        p.testedEars = TestedEars.BOTH;
        p.flagDectone = true;
        p.uuid = UUID.randomUUID().toString();
        p.name = "35-55";
        p.imageNumber = 1;
        p.dateCreate = System.currentTimeMillis() / 1000L;
        p.deviceName = NAME_HEADSET;

        return p;
    }
    public static Profile getDefaultProfile55() {
        Profile p = new Profile();
        p.left = new double[]{-30.2, -42.9, -45.4, -55.2, -49.1, -50.6, -32.3, -34.7};
        p.right = new double[]{-30.2, -42.9, -45.4, -55.2, -49.1, -50.6, -32.3, -34.7};
        p.leftDectone = new double[p.left.length];
        p.rightDectone = new double [p.right.length];
        p.testedEars = TestedEars.BOTH;
        p.flagDectone = true;
        p.uuid = UUID.randomUUID().toString();
        p.name = "55+";
        p.imageNumber = 2;
        p.dateCreate = System.currentTimeMillis() / 1000L;
        p.deviceName = NAME_HEADSET;

        return p;
    }

    /**
     * Sets flagDectone false first, then copies only the arrays for the tested ears, and only when
     * their length equals C.FREQUENCIES.length; for ONLY_LEFT the right array is ignored and may
     * be null. If nothing was accepted, the old arrays stay but flagDectone remains false and the
     * method throws. A null testedEars makes the switch throw before any check.
     */
    public void addDectoneValues(double[] leftDectoneValues, double[] rightDectoneValues){
        this.flagDectone = false;
        switch (getTestEar()) {
            case ONLY_LEFT:

                if (leftDectoneValues != null && leftDectoneValues.length == C.FREQUENCIES.length) {
                    leftDectone = leftDectoneValues.clone();
                    this.flagDectone = true;
                }
                break;
            case ONLY_RIGHT:
                if (null != rightDectoneValues && rightDectoneValues.length == C.FREQUENCIES.length) {
                    rightDectone = rightDectoneValues.clone();
                    this.flagDectone = true;
                }
                break;
            case BOTH:
                // Both arrays must pass before either is copied, so a bad right array leaves the
                // left one unchanged too.
                if (rightDectoneValues != null && rightDectoneValues.length == C.FREQUENCIES.length &&
                        leftDectoneValues != null && leftDectoneValues.length == C.FREQUENCIES.length) {
                    this.rightDectone = rightDectoneValues.clone();
                    this.leftDectone = leftDectoneValues.clone();
                    this.flagDectone = true;
                }
                break;
        }


        if (!this.flagDectone) throw new IllegalArgumentException("Filed to create Dectone arrays");
    }

    @Override
    public Profile clone() {
        Profile p = new Profile();
        p.left = this.left != null ? this.left.clone() : null;
        p.right = this.right != null ? this.right.clone() : null;
        p.leftDectone = this.leftDectone != null ? this.leftDectone.clone() : null;
        p.rightDectone = this.rightDectone != null ? this.rightDectone.clone() : null;
        p.testedEars = this.testedEars;
        p.flagDectone = this.flagDectone;
        p.uuid = this.uuid;
        p.name = this.name;
        p.imageNumber = this.imageNumber;
        p.dateCreate = this.dateCreate;
        p.deviceName = this.deviceName;

        return p;
    }

    @Override
    public int compareTo(Profile o) {
        // Arguments are swapped to sort newest first: with this at 100 and o at 200,
        // Long.compare(200, 100) is positive, so this sorts after o.
        return Long.compare(o.dateCreate, this.dateCreate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean getFlagDectone() {
        return flagDectone;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    /**
     * Getters return the stored arrays themselves, so writes by a caller change this profile.
     */
    public double[] getLeft() {
        return left;
    }

    public double[] getLeftDectone() {
        return leftDectone;
    }

    public String getName() {
        return name;
    }

    public double[] getRight() {
        return right;
    }

    public double[] getRightDectone() {
        return rightDectone;
    }

    public Profile.TestedEars getTestEar() {
        return testedEars;
    }

    public String getUuid() {
        return uuid;
    }

    public void setIconNumber(int number) {
        this.imageNumber = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "left=" + Arrays.toString(left) +
                ", right=" + Arrays.toString(right) +
                ", leftDectone=" + Arrays.toString(leftDectone) +
                ", rightDectone=" + Arrays.toString(rightDectone) +
                ", testedEars=" + testedEars +
                ", flagDectone=" + flagDectone +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", imageNumber=" + imageNumber +
                ", dateCreate=" + dateCreate +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeDoubleArray accepts null and createDoubleArray reads it back as null, so a profile
        // without dectone arrays round-trips.
        parcel.writeDoubleArray(this.left);
        parcel.writeDoubleArray(this.right);
        parcel.writeDoubleArray(this.leftDectone);
        parcel.writeDoubleArray(this.rightDectone);
        parcel.writeSerializable(this.testedEars);
        parcel.writeByte((byte) (this.flagDectone ? 1 : 0));
        parcel.writeString(this.uuid);
        parcel.writeString(this.name);
        parcel.writeInt(this.imageNumber);
        parcel.writeLong(this.dateCreate);
        parcel.writeString(this.deviceName);
    }

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild profiles written by
     * writeToParcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel parcel) {
            return (new Profile(parcel));
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
