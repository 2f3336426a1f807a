/*
 * Exposes the FileDownloader and DownloadConfig that a download request carries.
 */
package app.download;

import config.DownloadConfig;

public interface DownloadRequest {
    FileDownloader getDownloader();

    DownloadConfig getConfig();
}
