package parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A result carrying a version, a status code, the pending intent that resolves it and a message,
 * written as a safe parcel (fields 1 to 4) that PendingIntentCreator reads back.
 */
public final class PendingIntentResult implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PendingIntentCreator();
    public final int version;
    public final int statusCode;
    public final PendingIntent pendingIntent;
    public final String message;

    public PendingIntentResult(int version, int statusCode, PendingIntent pendingIntent, String message) {
        this.version = version;
        this.statusCode = statusCode;
        this.pendingIntent = pendingIntent;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The header holds the object's length and must be finished after the last field.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeInt(parcel, 2, statusCode);
        // Field numbers must match what PendingIntentCreator reads. A null pending intent or
        // message is left out rather than written as null.
        SafeParcelWriter.writeParcelable(parcel, 3, pendingIntent, flags, false);
        SafeParcelWriter.writeString(parcel, 4, message, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
