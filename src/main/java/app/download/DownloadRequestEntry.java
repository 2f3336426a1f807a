/*
 * Records a download request's timestamp, DownloadSource, DownloadConfig and FileDownloader in
 * public final fields. The DownloadRequest getters return the stored config and downloader.
 */
package app.download;

import config.DownloadConfig;

public class DownloadRequestEntry implements DownloadRequest {
    /**
     * Stored as passed; no unit or range is enforced here.
     */
    public final long timestamp;
    public final DownloadSource source;
    public final DownloadConfig config;
    public final FileDownloader downloader;

    public DownloadRequestEntry(long timestamp, DownloadSource source, DownloadConfig config, FileDownloader downloader, int downloadService, int currentPageIndex) {
        this.timestamp = timestamp;
        this.source = source;
        this.config = config;
        this.downloader = downloader;
    }

    @Override
    public FileDownloader getDownloader() {
        return downloader;
    }

    @Override
    public DownloadConfig getConfig() {
        return config;
    }
}
