/*
 * Callback that receives download progress values and DownloadState changes.
 */
package app.download2;

public interface DownloadListener {
    void onProgress(int progress);

    void onStateChanged(DownloadState downloadState);
}
