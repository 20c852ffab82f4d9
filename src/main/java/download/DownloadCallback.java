package download;

/**
 * Told on the main thread when a download has ended, whether or not it wrote a file.
 */
public interface DownloadCallback {
    void onComplete();
}
