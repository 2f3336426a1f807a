package app.download;

/**
 * Where a queued download request came from; DownloadRequestEntry keeps it next to its config.
 */
public interface DownloadSource {
}
