/*
 * Rebuilds a PendingIntentResult from a safe-parcel encoded Parcel. createFromParcel reads the
 * object header to learn where the object ends, then reads one field header at a time until that
 * position and fills the version, status code, pending intent or message according to the field
 * id. ensureAtEnd then checks that reading stopped exactly at the end.
 */
package parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PendingIntentCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new PendingIntentResult[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: 0, 0, null and null.
        int version = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;
        String message = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch ((char) readInt) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                    break;
                case 4:
                    message = SafeParcelReader.createString(parcel, readInt);
                    break;
                // An unknown id is stepped over by its payload size, so the next readInt lands on
                // a field header instead of on payload bytes.
                default:
                    int size = SafeParcelReader.readSize(parcel, readInt);
                    parcel.setDataPosition(parcel.dataPosition() + size);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PendingIntentResult(version, statusCode, pendingIntent, message);
    }
}
