// Stand-in for the unserved Google VR SDK's Parcel codecs (obfuscated c_2): writes Parcelables and Binder interfaces the AIDL way.
package com.google.vr.sdk.common.deps;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {
    private c_2() {
    }

    /** Writes 0 for null, else 1 followed by the Parcelable. */
    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** Writes the interface's Binder (or null). */
    public static void a(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
