/*
 * Gathers device facts for the app: a persistent device identifier, country and operator codes,
 * the last known location, and connectivity and screen traits. getDeviceId looks for a UUID in a
 * hidden .dev file, first in internal storage and then under AppPaths.basePath. If it finds none,
 * it takes one from DeviceUuid and persists it through getDeviceIdForFile and
 * createDeviceUuidFile. getCountry2, getOperator and getDeviceIdForFile read the static appContext
 * and lastLocation fields rather than taking them as arguments. countryCache keeps the first
 * country found for all later calls. readFileAsString and writeFile are the file helpers shared by
 * the identifier methods.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caldenor.beans.DefaultBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.access.PermissionHelper;
import androidx.core.content.ContextCompat;
import app.config.AppPaths;

public class DeviceInfo {
    /**
     * Country code from the first completed getCountry2 call; once non-null it is returned without
     * any lookup, so later changes of location or SIM never update it.
     */
    public static String countryCache;
    /**
     * Context read by getCountry2, getOperator and getDeviceIdForFile; getOperator returns an
     * empty string while it is null.
     */
    public static Context appContext;
    /**
     * Location handed to getCountryFromLocation by getCountry2; while it is null the country comes
     * from telephony instead of the geocoder.
     */
    public static Location lastLocation;

    /**
     * Makes sure DeviceUuid.deviceUuid is set, then logs Build.SERIAL as the identifier, or the
     * UUID string when the serial is null, empty or contains one of the listed substrings. Every
     * exception is printed and swallowed, so callers such as getDeviceIdForFile are never
     * interrupted by it.
     */
    public static void logDeviceInfo(Context context) {
        try {
            new DeviceUuid(context);
            BugReportLogger.logWarning("Device", "uuid.getDeviceUuid()= " + DeviceUuid.deviceUuid);
            String strUuid = String.valueOf(DeviceUuid.deviceUuid);
            try {
                String serial = Build.SERIAL;
                if (null != serial && !serial.equals("")) {
                    strUuid = serial;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String contextString = "strUuid= ";
            // A serial containing any of these substrings is replaced by the UUID string before
            // logging, so those values are never logged as the identifier.
            if ((strUuid.contains("unknown")) || (strUuid.contains("N765")) || (strUuid.contains("V8GCU6JBJL")) || (strUuid.contains("E815"))) {
                strUuid = String.valueOf(DeviceUuid.deviceUuid);
            }

            BugReportLogger.logWarning("Device", contextString + strUuid);
            // Digits of build field lengths; computed but not used
            String cpuAbi = Build.CPU_ABI;
            int buildDigits = Build.BOARD.length() % 10 + Build.PRODUCT.length() % 10 + cpuAbi.length() % 10 + Build.DEVICE.length() % 10 + cpuAbi.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-null last known location while walking all providers, or null when
     * neither fine nor coarse location is granted (checkSelfPermission returns 0 for granted).
     * Each provider visited also gets locationListener registered for updates with zero interval
     * and zero distance, and nothing here removes it. Because the loop stops at the first hit,
     * only providers up to that one are registered.
     */
    public static Location requestLastKnownLocation(LocationManager locationManager, Context context, LocationListener locationListener) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return ((Location) null);
        } else {
            try {
                for (String providerName : locationManager.getAllProviders()) {
                    Location location;
                    if (providerName.equals("network")) {
                        locationManager.requestLocationUpdates("network", 0L, 0.0F, locationListener);
                        location = locationManager.getLastKnownLocation("network");
                    } else if (providerName.equals("gps")) {
                        locationManager.requestLocationUpdates("gps", 0L, 0.0F, locationListener);
                        location = locationManager.getLastKnownLocation("gps");
                    } else {
                        locationManager.requestLocationUpdates("passive", 0L, 0.0F, locationListener);
                        location = locationManager.getLastKnownLocation("passive");
                    }
                    if (location != null) {
                        return location;
                    }
                }
            } catch (Exception e) {
                // An exception from any provider ends the whole loop, leaving null as the result.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * On a cache miss, asks getCountryFromLocation and caches the result, falling back to the
     * default locale's country only when that returns null. An empty string from the geocoder or
     * telephony path is not null, so it is cached and returned on every later call.
     */
    public static String getCountry2() {
        try {
            if(DeviceInfo.countryCache != null) {
                return DeviceInfo.countryCache;
            }

            DeviceInfo.countryCache = DeviceInfo.getCountryFromLocation(DeviceInfo.appContext, DeviceInfo.lastLocation);
            if(DeviceInfo.countryCache == null) {
                DeviceInfo.countryCache = Locale.getDefault().getCountry();
            }
            return DeviceInfo.countryCache;
        } catch (Exception e) {
            // Reached, for example, on a geocoder IOException or when a null appContext reaches
            // getTelephonyCountry; the locale country is then cached instead.
            e.printStackTrace();
            DeviceInfo.countryCache = Locale.getDefault().getCountry();
        }

        return DeviceInfo.countryCache;
    }

    /**
     * Reverse-geocodes the location only when a context and a location are given, the GPS or
     * network provider is enabled, and coarse location is granted. In every other case the country
     * comes from getTelephonyCountry. At most one address is requested, and only its country code
     * is used.
     */
    public static String getCountryFromLocation(Context context, Location location) throws IOException {
        if (context == null || location == null) {
            return getTelephonyCountry(context);
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean providerEnable = (gpsEnable || networkEnable);
        boolean permissionEnable = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
        if (providerEnable && permissionEnable) {
            Geocoder geocoder = new Geocoder(context, Locale.TRADITIONAL_CHINESE);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() != 0) {
                return addresses.get(0).getCountryCode();
            } else {
                BugReportLogger.logToFileAsync(context, "user", "Geocoder empty");
                // An empty geocoder result yields an empty string rather than null, so getCountry2
                // caches it without trying the locale fallback.
                return "";
            }
        } else {
            return getTelephonyCountry(context);
        }
    }

    /**
     * Builds the id as "35", then thirteen single digits, then the UUID string. The UUID is
     * searched for in the internal .dev file first. Next comes the .dev file under
     * AppPaths.basePath, but only with write-storage permission and a brand other than "aptg".
     * Last, a fresh DeviceUuid value is used, persisted at the base path through
     * getDeviceIdForFile. The method also sets DefaultBean.Device_Name to manufacturer and model
     * joined by an underscore, with spaces turned into underscores.
     */
    public static String getDeviceId(Context context) {
        String deviceid;
        try {
            String strUuid = DeviceInfo.readDeviceFile(context.getFilesDir().getPath());
            // Only feeds the log line below. Traced: no file anywhere, permission granted, a
            // non-"aptg" brand and a UUID read back from the file give 2, then 3, then 4. An
            // "aptg" brand with an empty internal file ends at 2.
            int setUuidCount;
            if (strUuid.isEmpty() && PermissionHelper.hasWriteStoragePermission(context) && !BrandDetector.detectBrand().equals("aptg")) {
                strUuid = DeviceInfo.readDeviceFile(AppPaths.basePath);
                setUuidCount = 2;
            } else {
                setUuidCount = 1;
            }

            if (strUuid.isEmpty()) {
                new DeviceUuid(context);
                strUuid = String.valueOf(DeviceUuid.deviceUuid);
                setUuidCount++;
                // For the "aptg" brand the fresh UUID is used directly and never written to a .dev
                // file.
                if (!BrandDetector.detectBrand().equals("aptg")) {
                    String fileUuid;
                    if (!PermissionHelper.hasWriteStoragePermission(context)) {
                        BugReportLogger.logToFileAsync(context, "user", "checkWriteExternalStorage false");
                        fileUuid = "";
                    } else {
                        fileUuid = DeviceInfo.getDeviceIdForFile(AppPaths.basePath, strUuid);
                    }
                    setUuidCount++;
                    // An empty result from the file step keeps the fresh UUID. Otherwise the
                    // file's value wins, including content already stored there that differs from
                    // the fresh UUID.
                    if (fileUuid.isEmpty()) {
                        setUuidCount++;
                    } else {
                        strUuid = fileUuid;
                    }
                }
            }

            BugReportLogger.logToFileAsync(context, "user", "strUuid= " + strUuid + " setUUIDcount " + setUuidCount);
            BugReportLogger.logWarning("Device", "strUuid= " + strUuid);
            // Each term is a single digit because of % 10, and the leading "35" turns the
            // additions into string concatenation. For example, a BOARD of length 7 contributes
            // "7", so the prefix is always fifteen characters before the UUID.
            deviceid = "35" + Build.BOARD.length() % 10 + Build.PRODUCT.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.CPU_ABI.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            deviceid = deviceid + strUuid;
            BugReportLogger.logWarning("Device", "deviceId= " + deviceid);
            BugReportLogger.logWarning("Device", "Build.FINGERPRINT= " + Build.FINGERPRINT);
            BugReportLogger.logWarning("Device", "Build.BOARD= " + Build.BOARD);
            BugReportLogger.logWarning("Device", "Build.BRAND= " + Build.BRAND);
            BugReportLogger.logWarning("Device", "Build.CPU_ABI= " + Build.CPU_ABI);
            BugReportLogger.logWarning("Device", "Build.DEVICE= " + Build.DEVICE);
            BugReportLogger.logWarning("Device", "Build.DISPLAY= " + Build.DISPLAY);
            BugReportLogger.logWarning("Device", "Build.HOST= " + Build.HOST);
            BugReportLogger.logWarning("Device", "Build.ID= " + Build.ID);
            BugReportLogger.logWarning("Device", "Build.MANUFACTURER= " + Build.MANUFACTURER);
            BugReportLogger.logWarning("Device", "Build.MODEL= " + Build.MODEL);
            BugReportLogger.logWarning("Device", "Build.PRODUCT= " + Build.PRODUCT);
            BugReportLogger.logWarning("Device", "Build.TAGS= " + Build.TAGS);
            BugReportLogger.logWarning("Device", "Build.TYPE= " + Build.TYPE);
            BugReportLogger.logWarning("Device", "Build.USER= " + Build.USER);
            DefaultBean.Device_Name = Build.MANUFACTURER.replace(' ', '_') + "_" + Build.MODEL.replace(' ', '_');
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception a random UUID replaces DeviceUuid.deviceUuid, and the suffix comes
            // from the internal .dev file. A non-empty existing file keeps its content; otherwise
            // the file is created holding this new random UUID.
            String newUuid = String.valueOf(DeviceUuid.deviceUuid = UUID.randomUUID());
            String str = DeviceInfo.getDeviceIdForFile(context.getFilesDir().getPath(), newUuid);
            BugReportLogger.logToFileAsync(context, "user", "catch exception!! strUuid " + str);
            BugReportLogger.logException("user", e);
            deviceid = "35" + Build.BOARD.length() % 10 + Build.PRODUCT.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.CPU_ABI.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            deviceid = deviceid + str;
        }
        return deviceid;
    }

    /**
     * Returns the digits after the first three of the network operator string as an int, or -1
     * otherwise. For example "12345" gives 45, while "123" leaves an empty substring, so parseInt
     * throws and -1 remains. Leading zeros are lost, so "123045" gives 45.
     */
    public static int getMnc(Context context) {
        int mnc = -1;
        try {
            TelephonyManager tm = ((TelephonyManager)context.getSystemService("phone"));
            String oper = tm.getNetworkOperator();
            if(oper != null && oper.length() >= 3) {
                // The MCC part is parsed but not used
                Integer.parseInt(oper.substring(0, 3));
                mnc = Integer.parseInt(oper.substring(3));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return mnc;
    }

    /**
     * Keeps a .devName file in step with newDeviceName, under the external base path with write
     * permission and in the cache dir without it. A differing existing file is overwritten and
     * newDeviceName returned. An empty existing file is instead filled with the DeviceUuid string,
     * which is returned in place of newDeviceName. Any exception also returns newDeviceName.
     */
    public static String getDeviceIdForSDFile(Context context, String newDeviceName) {
        try {
            String dirPath = !PermissionHelper.hasWriteStoragePermission(context) ? context.getCacheDir().getPath() : AppPaths.basePath;
            File deviceNameFile = new File(dirPath, ".devName");
            String deviceName;
            if (deviceNameFile.exists()) {
                deviceName = DeviceInfo.readFileAsString(deviceNameFile.getAbsolutePath());
                BugReportLogger.logWarning("", "getDeviceIdForFile readFileAsString deviceName= " + newDeviceName);
                if (deviceName.equals("")) {
                    deviceName = DeviceInfo.createDeviceUuidFile(context, deviceNameFile);
                } else if (!deviceName.equals(newDeviceName)) {
                    DeviceInfo.writeFile(deviceNameFile, newDeviceName);
                    deviceName = newDeviceName;
                }
            } else {
                DeviceInfo.writeFile(deviceNameFile, newDeviceName);
                deviceName = newDeviceName;
                BugReportLogger.logWarning("", "getDeviceIdForFile  writeDeviceFile deviceName = " + deviceName);
            }
            return deviceName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDeviceName;
    }

    /**
     * Returns the .dev content with line breaks removed, or an empty string when the file is
     * missing or unreadable; getDeviceId treats empty as "not found".
     */
    public static String readDeviceFile(String filesDir) {
        File deviceNameFile = new File(filesDir, ".dev");
        if (!deviceNameFile.exists()) {
            return "";
        }
        try {
            return DeviceInfo.readFileAsString(deviceNameFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Prefers the SIM operator code when the SIM is ready and uses the network operator code
     * otherwise. Without hasPhoneStatePermission the result stays an empty string.
     */
    public static String getOperator() {
        if(DeviceInfo.appContext == null) {
            return "";
        }

        String operatorId = "";
        if (PermissionHelper.hasPhoneStatePermission(DeviceInfo.appContext)) {
            TelephonyManager telephonyManager = (TelephonyManager) DeviceInfo.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            operatorId = telephonyManager.getNetworkOperator();
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operatorId = telephonyManager.getSimOperator();
            }
        }
        return operatorId;
    }

    /**
     * Lists MCC followed by MNC for each active subscription, padding the MNC to two digits: MCC
     * 310 with MNC 1 gives "31001", and MNC 260 gives "310260". Below API 22, or when no
     * subscription list is returned, the list is empty.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static ArrayList<String> getSubscriptionOperators(Context context) {
        ArrayList<String> operators = new ArrayList<>();

        if (Build.VERSION.SDK_INT < 22) {
            return operators;
        }

        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfos != null) {
            for (SubscriptionInfo subinfo : subscriptionInfos) {
                new StringBuilder("SubInfo:").append(subinfo);
                String mcc = String.valueOf(subinfo.getMcc());
                int mnc = subinfo.getMnc();
                StringBuilder operatorBuilder = new StringBuilder(mcc);
                String mncAsName = "";
                // Only MNC values below 10 are padded, so a three-digit MNC like 012, held as the
                // int 12, comes back as two digits.
                if (mnc < 10) {
                    mncAsName = "0" + mnc;
                } else {
                    mncAsName = String.valueOf(mnc);
                }

                operatorBuilder.append(mncAsName);
                operators.add(operatorBuilder.toString());
            }
        }
        return operators;
    }

    /**
     * The context must be non-null, since it is used before any check. The result is the SIM
     * country ISO code, then the network country ISO code when that is empty, then an empty
     * string. TextUtils.isEmpty counts null as empty, so null is never returned.
     */
    public static String getTelephonyCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = "";
        if (tm != null) {
            simCountry = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(simCountry) && tm != null) {
            simCountry = tm.getNetworkCountryIso();
            BugReportLogger.logToFileAsync(context, "user", "getTelephonyCountry getNetworkCountryIso");
        }

        if (TextUtils.isEmpty(simCountry)) {
            BugReportLogger.logToFileAsync(context, "user", "getTelephonyCountry empty");
            simCountry = "";
        }
        return simCountry;
    }

    /**
     * Returns the UUID stored in .dev under filesDir, creating the file when it is missing or
     * reads as empty. newStrUuid is returned only when creating or reading throws and is never
     * itself written. The written value is DeviceUuid.deviceUuid, which equals newStrUuid in both
     * of getDeviceId's calls.
     */
    public static String getDeviceIdForFile(String filesDir, String newStrUuid) {
        File deviceNameFile = new File(filesDir, ".dev");

        if (!deviceNameFile.exists()) {
            try {
                String newDeviceUuid = DeviceInfo.createDeviceUuidFile(DeviceInfo.appContext, deviceNameFile);
                // Runs only when the file had to be created, so the serial and UUID are logged
                // once per new file.
                DeviceInfo.logDeviceInfo(DeviceInfo.appContext);
                return newDeviceUuid;
            } catch (Exception e) {
                e.printStackTrace();
                return newStrUuid;
            }
        } else {
            try {
                String deviceName = DeviceInfo.readFileAsString(deviceNameFile.getAbsolutePath());
                if (deviceName.equals("")) {
                    deviceName = DeviceInfo.createDeviceUuidFile(DeviceInfo.appContext, deviceNameFile);
                }

                return deviceName;
            } catch (Exception e) {
                e.printStackTrace();
                return newStrUuid;
            }
        }
    }

    /**
     * Below API 22 this compares against getOperator, which uses appContext and not the context
     * argument. From API 22 on it matches any active subscription's code. Exceptions yield false.
     */
    public static boolean hasSubscriptionOperator(Context context, String operatorId) {

        try {
            if (Build.VERSION.SDK_INT < 22) {
                return getOperator().equals(operatorId);
            } else {
                for (String opr : getSubscriptionOperators(context)) {
                    if (opr.equals(operatorId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks only at the mobile network type. When getNetworkInfo returns null because the device
     * has no mobile network, the resulting exception also gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True only for a large or extra-large screen layout in landscape orientation (2 is
     * Configuration.ORIENTATION_LANDSCAPE), so a large device held in portrait returns false.
     */
    public static boolean isTablet(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                && context.getResources().getConfiguration().orientation == 2;
    }

    /**
     * Reads the file as UTF-8 and joins lines without their line breaks, so a file holding "a", a
     * newline and "b" yields "ab". A missing file gives an empty string, and a read error returns
     * whatever was read before it. The finally block closes the reader when the close inside the
     * try was skipped.
     */
    public static String readFileAsString(String filePath) {
        String toReturn = "";
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    toReturn += line;
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                BugReportLogger.logInfo("TourGuide", e.toString());
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return toReturn;
    }

    /**
     * Creates the file if needed, makes sure DeviceUuid.deviceUuid is set, and writes its string
     * form from offset 0 in the default charset. Unlike writeFile it does not truncate; callers in
     * this class reach it only for files that are missing or read as empty.
     */
    public static String createDeviceUuidFile(Context context, File toWriteDeviceFile) throws IOException {
        boolean result = toWriteDeviceFile.createNewFile();
        new DeviceUuid(context);
        BugReportLogger.logWarning("Device", "uuid.getDeviceUuid()= " + DeviceUuid.deviceUuid);
        String deviceName = String.valueOf(DeviceUuid.deviceUuid);
        byte[] bytes = deviceName.getBytes();
        RandomAccessFile raf = new RandomAccessFile(toWriteDeviceFile, "rw");
        raf.write(bytes, 0, bytes.length);
        raf.close();
        return deviceName;
    }

    /**
     * Writes writeStr's bytes in the default charset over the start of the file, creating the file
     * if needed, and returns writeStr unchanged.
     */
    public static String writeFile(File toWriteFile, String writeStr) throws IOException {
        boolean result = toWriteFile.createNewFile();
        byte[] bytes = writeStr.getBytes();
        RandomAccessFile raf = new RandomAccessFile(toWriteFile, "rw");
        raf.write(bytes, 0, bytes.length);
        // Drop leftover bytes of a longer previous content
        raf.setLength(bytes.length);
        raf.close();
        return writeStr;
    }


    /** Whether the active connection is Wi-Fi. */
    public static boolean isWifi(Context context) {
        // Any label other than exactly "WIFI", including null, gives false.
        return "WIFI".equals(EventTracker.getNetworkType(context));
    }

    /** Whether the active connection is mobile LTE (4G). */
    public static boolean is4GNet(Context context) {
        return "LTE".equals(EventTracker.getNetworkType(context));
    }
}
