/*
 * Lazily creates one process-wide VideoDownloader backed by a single-thread executor and a
 * FileDownloader, then returns that same instance on later calls.
 */
package app.ekyc3;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;

public abstract class CardReaderProvider {
    public static VideoDownloader reader;

    @NonNull
    public static VideoDownloader getReader(@NonNull Context context) {
        if (reader == null) {
            // Only the first call's context reaches the constructor; contexts passed later are not
            // used.
            reader = new VideoDownloader(context, Executors.newSingleThreadExecutor(), new FileDownloader());
        }
        return reader;
    }
}
