// Stand-in for the unserved Google VR SDK (VrCore performance API): a temperature reading with its time; a(Parcel) reads one.
package com.google.vr.vrcore.performance.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TimestampedTemperature implements Parcelable {
    public long timestamp;
    public float temperature;

    public TimestampedTemperature() {
    }

    /** readFromParcel: the timestamp, then the temperature. */
    public void a(Parcel parcel) {
        timestamp = parcel.readLong();
        temperature = parcel.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeFloat(temperature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimestampedTemperature> CREATOR = new Creator<TimestampedTemperature>() {
        @Override
        public TimestampedTemperature createFromParcel(Parcel source) {
            TimestampedTemperature value = new TimestampedTemperature();
            value.a(source);
            return value;
        }

        @Override
        public TimestampedTemperature[] newArray(int size) {
            return new TimestampedTemperature[size];
        }
    };
}
