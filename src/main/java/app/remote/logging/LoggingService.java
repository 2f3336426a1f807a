/*
 * Binder interface for sending a VREventParcelable to a remote logging service. The nested Proxy
 * wraps an IBinder under the descriptor string passed to its superclass. logEvent takes a Parcel
 * from obtainAndWriteInterfaceToken, passes it with the event to c_2.a, and sends it through
 * transactOneway as transaction 2.
 */
package app.remote.logging;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.vr.sdk.common.deps.b_2;
import com.google.vr.sdk.common.deps.c_2;
import com.google.vr.vrcore.logging.api.VREventParcelable;

public interface LoggingService extends IInterface {

  void logEvent(VREventParcelable event) throws RemoteException;

  abstract class LoggingServiceStub extends b_2 implements LoggingService {

    public static class Proxy extends com.google.vr.sdk.common.deps.a_2 implements LoggingService {
      public Proxy(IBinder iBinder) {
        super(iBinder, "com.google.vr.vrcore.logging.api.IVrCoreLoggingService");
      }

      @Override
      public void logEvent(VREventParcelable event) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        c_2.a(obtainAndWriteInterfaceToken, event);
        transactOneway(2, obtainAndWriteInterfaceToken);
      }
    }

    protected LoggingServiceStub() {
      super(null);
    }

    public static final int version;

    static {
      version = 0;
    }
  }
}
