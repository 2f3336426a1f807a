/*
 * Client side of a binder interface to a performance service: Proxy turns each method into a
 * transaction on the remote IBinder, writing the interface token and arguments into a Parcel and
 * reading any reply. Each method has a fixed transaction code: 1 for readTemperature, 2 for
 * getTimestamp, 3 for registerTrigger and 4 for unregisterComponent. These codes must match what
 * the remote side dispatches. registerTrigger sends a ThrottlingTriggerCallback so that the
 * service can call back into this process.
 */
package syviria;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.vr.sdk.common.deps.c_2;
import com.google.vr.vrcore.performance.api.TimestampedTemperature;

public interface PerformanceService extends IInterface {

    void unregisterComponent(ComponentName componentName) throws RemoteException;

    long getTimestamp() throws RemoteException;

    void readTemperature(TimestampedTemperature timestampedTemperature) throws RemoteException;

    void registerTrigger(ComponentName componentName, ThrottlingTriggerCallback throttlingTriggerCallback, long duration, float threshold, int flags) throws RemoteException;

    abstract class AbstractStub extends com.google.vr.sdk.common.deps.b_2 implements PerformanceService {
        public static final int transactionCode;

        static {
            transactionCode = 0;
        }

        protected AbstractStub() {
            super(null);
        }

        public static class Proxy extends com.google.vr.sdk.common.deps.a_2 implements PerformanceService {
            public Proxy(IBinder iBinder) {
                // Descriptor of the remote interface; it must match the name the service uses, or
                // the service rejects the calls.
                super(iBinder, "com.google.vr.vrcore.performance.api.IPerformanceService");
            }

            @Override
            public void unregisterComponent(ComponentName componentName) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                c_2.a(parcel, componentName);
                transactAndReadExceptionReturnVoid(4, parcel);
            }

            @Override
            public void registerTrigger(ComponentName componentName, ThrottlingTriggerCallback throttlingTriggerCallback, long duration, float threshold, int flags) throws RemoteException {
                // Arguments are written in this order and the service must read them in the same
                // order, so reordering breaks the call.
                Parcel parcel = obtainAndWriteInterfaceToken();
                c_2.a(parcel, componentName);
                c_2.a(parcel, throttlingTriggerCallback);
                parcel.writeLong(duration);
                parcel.writeFloat(threshold);
                parcel.writeInt(flags);
                transactAndReadExceptionReturnVoid(3, parcel);
            }

            @Override
            public long getTimestamp() throws RemoteException {
                // The long is read before the reply Parcel is recycled, since the Parcel cannot be
                // read afterwards.
                Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
                long readLong = reply.readLong();
                reply.recycle();
                return readLong;
            }

            @Override
            public void readTemperature(TimestampedTemperature timestampedTemperature) throws RemoteException {
                Parcel reply = transactAndReadException(1, obtainAndWriteInterfaceToken());
                // A zero marker means no payload follows, so timestampedTemperature is left
                // unchanged; only a non-zero marker passes the reply on to it.
                if (reply.readInt() != 0) {
                    timestampedTemperature.a(reply);
                }
                reply.recycle();
            }
        }
    }
}
