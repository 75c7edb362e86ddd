/*
 * Downloads a locale-specific video on a background executor to a fixed file in the app cache, and
 * tracks progress in state. startDownload sets state 1 and submits downloadVideo. That task sets 2
 * on success, or 3 through markFailed on a false result or IOException, and leaves state alone
 * when interrupted. cancelDownload interrupts a running task, resets state to 0 and deletes the
 * cache file.
 */
package app.ekyc3;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Manages video download state and cancellation support.
 */
public final class VideoDownloader {

    /** Current download state: 0=idle, 1=downloading, 2=downloaded, 3=failed */
    public int state;

    public final Context context;
    public final ExecutorService executor;
    public final ChipCallback downloader;
    public Future pendingDownload;

    public final Placeholder stateLock = HttpClientFactory.createClient();

    public VideoDownloader(Context context, ExecutorService executor, FileDownloader downloader) {
        this.state = 0;
        this.context = context;
        this.executor = executor;
        this.downloader = downloader;
    }

    /** Starts downloading the locale-specific video in background. */
    public final void startDownload() {
        synchronized (this) {
            stateLock.getClass();
            // State 1 is written before the task is submitted, so it cannot overwrite the task's
            // later 2 or 3.
            this.state = 1;
        }
        // The Future is kept so that cancelDownload can interrupt the task.
        this.pendingDownload = this.executor.submit(this::downloadVideo);
    }

    public final void downloadVideo() {
        String lang = LocaleNormalizer.normalize(Locale.getDefault());
        String filename;
        // A null language becomes "" because switching on a null String throws
        // NullPointerException, and "" falls to the default case.
        if (lang == null) lang = "";

        // The languages id, ja, vi and zh each pick their own video; every other language uses the
        // default one.
        switch (lang) {
            case "id":
                filename = "https://videos.example/nfc-movie/search_nfc_id.mp4";
                break;
            case "ja":
                filename = "https://videos.example/nfc-movie/search_nfc_ja.mp4";
                break;
            case "vi":
                filename = "https://videos.example/nfc-movie/search_nfc_vi.mp4";
                break;
            case "zh":
                filename = "https://videos.example/nfc-movie/search_nfc_chs.mp4";
                break;
            default:
                filename = "https://videos.example/nfc-movie/search_nfc_en.mp4";
                break;
        }

        // cancelDownload builds the same cache file name and deletes that file.
        File cacheFile = new File(this.context.getCacheDir(), "nfcguidevideotemp.mp4");

        try {
            boolean downloaded = ((FileDownloader) downloader).download(filename, cacheFile);
            if (downloaded) {
                synchronized (this) {
                    stateLock.getClass();
                    this.state = 2;
                }
                return;
            }
        } catch (IOException e) {
            stateLock.getClass();
        } catch (InterruptedException e) {
            stateLock.getClass();
            // Interrupted by cancelDownload, which resets state itself.
            return;
        }

        // This is reached when the downloader returns false or throws IOException. Both end in
        // state 3.
        this.markFailed();
    }

    /** Cancels any in-progress download and deletes the temp file. */
    public final void cancelDownload() {
        Future f = this.pendingDownload;
        // Passing true interrupts the worker thread; a task that has already finished is left
        // alone.
        if (f != null && !f.isDone()) {
            f.cancel(true);
        }

        synchronized (this) {
            stateLock.getClass();
            this.state = 0;
        }

        File cacheFile = new File(this.context.getCacheDir(), "nfcguidevideotemp.mp4");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    public final synchronized void markFailed() {
        stateLock.getClass();
        this.state = 3;
    }
}
