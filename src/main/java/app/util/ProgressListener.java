/*
 * Callback that reports a transfer's progress as bytes read so far against the total length.
 */
package app.util;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength);
}
