/*
 * The worker thread stores send's result in the volatile response field before it interrupts
 * callerThread, so a caller woken by the interrupt can read the result through getResponse.
 * callerThread must be assigned before execute, and getResponse gives null until a result is
 * stored. send writes the body, reads the reply as UTF-8 and turns every exception into an
 * HttpResponse that carries only a status.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ekyc3.HttpResponse;

/**
 * Sends one request on its own thread and then interrupts callerThread, which waits for it.
 * execute takes url, method, content type and body. A timeout answers status 16001 and any other
 * failure 16999, the codes the callers report for them.
 */
public final class HttpPostTask {

    public Thread callerThread;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private volatile HttpResponse response;

    public HttpPostTask(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /**
     * params[0] to params[3] are url, method, content type and body, and extra entries are
     * ignored. With fewer than four, the worker throws before it reaches the interrupt, so
     * callerThread is never woken.
     */
    public void execute(final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                response = send(params[0], params[1], params[2], params[3]);
                callerThread.interrupt();
            }
        }).start();
    }

    private HttpResponse send(String url, String method, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up read the error stream, so the body of a 404 page still
            // becomes the text. getErrorStream can return null, which leaves the text empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new HttpResponse(text.toString("UTF-8"), status);
        } catch (SocketTimeoutException e) {
            return new HttpResponse(null, 16001);
        } catch (Exception e) {
            return new HttpResponse(null, 16999);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public HttpResponse getResponse() {
        return response;
    }
}
