/*
 * Enumerates the download states that are passed to DownloadListener.onStateChanged.
 */
package app.download2;

public enum DownloadState {
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAIL,
    DOWNLOAD_CANNEL,
    NETWORK_DISCONNECT
}
