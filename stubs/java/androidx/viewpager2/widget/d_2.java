// Stands for an app helper (an outlined "GET the URL built on this StringBuilder") that R8 merged under this shrunk library name.
package androidx.viewpager2.widget;

import com.caldenor.network.NetworkClient;

public final class d_2 {
    private d_2() {
    }

    /** Appends host and path to the builder and returns the body of a GET on that URL (null on failure). */
    public static String a(StringBuilder builder, String host, String path, boolean allowRedirect) {
        builder.append(host);
        builder.append(path);
        return NetworkClient.doGet(builder.toString(), allowRedirect);
    }
}
