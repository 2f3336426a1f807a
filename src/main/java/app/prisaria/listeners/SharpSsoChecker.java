package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.network.NetworkClient;

/**
 * Decides whether the partner (Sharp / InFocus preload) sign-in applies to this device. Only the
 * device part is known: the device name names a partner brand, as BrandDetector and MainActivity
 * check it. Any other device is never sent to SharpLoginActivity.
 */
public class SharpSsoChecker {
    public boolean isSharpDeviceAndSsoLogin(Context context) {
        String deviceName = NetworkClient.getDeviceName().toUpperCase();
        return deviceName.contains("SHARP") || deviceName.contains("INFOCUS");
    }
}
