// Stand-in for the unserved Google VR SDK (VrCore logging API): one logged event, carried as its encoded bytes.
package com.google.vr.vrcore.logging.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an event code and bytes; writeToParcel and CREATOR must keep the same field order.
 */
public class VREventParcelable implements Parcelable {
    public final int eventCode;
    public final byte[] eventBytes;

    public VREventParcelable(int eventCode, byte[] eventBytes) {
        this.eventCode = eventCode;
        this.eventBytes = eventBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventCode);
        dest.writeByteArray(eventBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VREventParcelable> CREATOR = new Creator<VREventParcelable>() {
        @Override
        public VREventParcelable createFromParcel(Parcel source) {
            return new VREventParcelable(source.readInt(), source.createByteArray());
        }

        @Override
        public VREventParcelable[] newArray(int size) {
            return new VREventParcelable[size];
        }
    };
}
