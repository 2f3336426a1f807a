package transfer;

/** The downloaded file's result that a kind 13 ObjectHolder completes its task with. */
public interface DownloadResult {
}
