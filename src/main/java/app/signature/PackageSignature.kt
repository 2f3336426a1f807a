/*
 * Builds a string from the app's signing certificates. Each certificate is SHA-1 hashed, Base64
 * encoded, and the results are joined with colons. A failed package lookup or a missing hash
 * algorithm returns an empty string.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PackageSignature {

    @JvmStatic
    fun getSignatureHash(context: Context): String {
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            val signatures = info.signatures
            val builder = StringBuilder()
            val digest = MessageDigest.getInstance("SHA1")
            signatures.indices.forEach { i ->
                digest.update(signatures[i].toByteArray())
                // digest() resets the MessageDigest, so each entry hashes only its own
                // certificate.
                val fingerprint = digest.digest()
                // Base64.DEFAULT ends each encoding with a newline, so two certificates give
                // "h1\n:h2\n" after the trailing colon is trimmed below.
                val hash = Base64.encodeToString(fingerprint, Base64.DEFAULT)
                builder.append(hash).append(":")
            }
            if (builder.isNotEmpty()) {
                builder.setLength(builder.length - 1)
            }
            return builder.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
