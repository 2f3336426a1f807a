/*
 * Receiving side of a binder callback: AbstractStub handles only transaction code 1, reading a
 * float and then a long from the parcel and passing them to onTriggerActivated; any other code
 * returns false.
 */
package syviria;

import android.os.IInterface;
import android.os.Parcel;

public interface ThrottlingTriggerCallback extends IInterface {

    void onTriggerActivated(float temperatureCelsius, long timestamp);

    abstract class AbstractStub extends com.google.vr.sdk.common.deps.b_2 implements ThrottlingTriggerCallback {
        public AbstractStub() {
            super("com.google.vr.vrcore.performance.api.IThrottlingTriggerCallback");
        }

        @Override
        public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1) {
                return false;
            }
            onTriggerActivated(data.readFloat(), data.readLong());
            return true;
        }
    }
}
