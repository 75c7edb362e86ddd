/*
 * Downloads a URL to a file over an HTTPS connection instrumented by Firebase Performance, copying
 * the body in 8 KB chunks. A non-200 status returns false before the output file is opened. A
 * complete copy returns true. An interrupt of the current thread during the copy aborts with
 * InterruptedException.
 */
package app.ekyc3;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloader implements ChipCallback {
    /**
     * URLからファイルをダウンロードする
     */
    public final boolean download(String url, File file)
            throws IOException, InterruptedException {
        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(
                new URL(url).openConnection());
        // Only https URLs yield an HttpsURLConnection; any other scheme makes this cast throw
        // ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) connection;

        conn.setRequestMethod("GET");
        conn.connect();

        final int HTTP_200_OK = 200;
        if (conn.getResponseCode() != HTTP_200_OK) {
            conn.disconnect();
            return false;
        }

        try (InputStream input = conn.getInputStream();
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int bytes;

            do {
                int readCount = input.read(buffer);
                bytes = readCount;
                if (readCount != -1) {
                    // Thread.interrupted() clears the thread's interrupt flag as it checks it.
                    // Bytes written before the interrupt stay in the file.
                    if (!Thread.interrupted()) {
                        output.write(buffer, 0, readCount);
                        continue;
                    }
                    throw new InterruptedException();
                }
            } while (bytes != -1);

            return true;
        } finally {
            // This runs after try-with-resources has closed both streams, both on success and on
            // any exception.
            conn.disconnect();
        }
    }
}
