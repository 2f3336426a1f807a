/*
 * Works out a brand label in priority order and stores it in the static brand field. A
 * "vendor@preload" branding value in /system/etc/brand.properties wins, then carrier edition
 * returns "carrierApp", then a device name containing SHARP or INFOCUS gives "partner@preload",
 * and otherwise the result is "Bookstore". Any failure while reading the file falls back to the
 * default and does not propagate.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.caldenor.network.NetworkClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.config.FeatureFlags;

public class BrandDetector {

    /**
     * Reset on every detectBrand call; in carrier edition it keeps the partner or default value
     * while the method returns "carrierApp".
     */
    public static String brand = "Bookstore";

    /**
     * Detects the brand from the system properties file and the device name.
     *
     * @return the detected brand
     */

    public static String detectBrand() {

        String deviceName = "";
        String comp = "Bookstore";
        brand = "Bookstore";
        String getBrandString;
        try {
            File propertiesFile = new File("/system/etc/brand.properties");

            if (propertiesFile.exists()) {

                FileInputStream fin = new FileInputStream(propertiesFile);
                String tmpReadString;
                try {
                    BufferedReader buffreader = new BufferedReader(new InputStreamReader(fin));
                    StringBuilder readstring = new StringBuilder();
                    String string = "";

                    while ((string = buffreader.readLine()) != null) {
                        readstring.append(string).append("\n");
                    }

                    tmpReadString = readstring.toString();
                } finally {
                    fin.close();
                }

                // Strips "branding=" and every newline from the whole file text, so other lines
                // stay joined to the value; only text containing "@" is kept, and only an exact
                // "vendor@preload" matters below.
                if (tmpReadString.indexOf("branding=") != -1) {
                    getBrandString = tmpReadString.replaceAll("branding=", "").replaceAll("\n", "");
                    if (getBrandString.indexOf("@") == -1) {
                        getBrandString = "Bookstore";
                    }
                } else {
                    getBrandString = "Bookstore";
                }

            } else {
                getBrandString = "Bookstore";
            }

        } catch (Exception e) {
            e.printStackTrace();
            getBrandString = "Bookstore";
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer != null && model != null) {
            manufacturer = manufacturer.replace(' ', '_');
            model = model.replace(' ', '_');
            deviceName = manufacturer + "_" + model;
        }

        // manufacturer + "_" + model always contains "_", so this check passes whenever both Build
        // fields are non-null.
        if (!TextUtils.isEmpty(deviceName)) {
            String myDeviceName = "";
            myDeviceName = NetworkClient.getDeviceName();
            // Upper-casing makes the maker names match in any case.
            myDeviceName = myDeviceName.toUpperCase();
            boolean isPartnerDevice = myDeviceName.contains("SHARP") || myDeviceName.contains("INFOCUS");
            if (isPartnerDevice) {
                comp = "partner@preload";
                brand = "partner@preload";
            }
        }

        brand = comp;

        if (getBrandString.equals("vendor@preload")) {
            brand = getBrandString;
            return brand;
        }


        if (FeatureFlags.isCarrierEdition()) {
            return "carrierApp";
        }

        return brand;
    }
}
