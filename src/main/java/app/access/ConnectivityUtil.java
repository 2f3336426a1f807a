package app.access;

import android.content.Context;
import android.os.Build;

import app.util.NetworkChecker;

/**
 * Static connectivity and device checks.
 */
public class ConnectivityUtil {

    /** True when the device has a connected network. */
    public static boolean isConnected(Context context) {
        return NetworkChecker.getInstance().isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean checkNetwork(Context context) {
        return isConnected(context);
    }

    /** True when the device's primary ABI is an x86 one. */
    public static boolean isX86Device(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("x86");
    }
}
