/*
 * Decides whether an installed package carries an expected signing certificate: it reads the
 * package's signatures from PackageManager, hex-digests each one through HashUtil and compares it
 * with a fixed digest string. A true result needs a non-empty package name, an installed package
 * and at least one matching signature; every other outcome, including a missing package, yields
 * false.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.codec.HashUtil;

public class PackageSignatureChecker {
    public static boolean isSignatureValid(Context context, String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_SIGNATURES is the flag that makes PackageManager fill packageInfo.signatures.
            PackageInfo packageInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null) {
                // accept the package if any signing certificate has the expected digest
                for (Signature signature : signatures) {
                    String sha = HashUtil.hexDigest(signature.toByteArray());
                    // The comparison is exact string equality, so HashUtil's output must use the
                    // same letter case and format as the constant.
                    if ("18da2bf10352443a00a5e046d9fca6bd".equals(sha))
                        return true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return false;
    }
}
