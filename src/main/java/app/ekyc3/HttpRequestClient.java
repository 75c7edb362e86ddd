/*
 * Sends HTTPS requests described by a ChipDataRecord and returns the status code and body as an
 * HttpResponse. execute builds the URL from the base url, the record's key and its query values.
 * It then opens an instrumented connection, applies headers and flags, and writes either a
 * multipart body or a UTF-8 string body. Finally it calls readResponse, which picks the input or
 * error stream by status. The token field is shared with buildHeaders, whose list callers can pass
 * as the record's options.
 */
package app.ekyc3;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequestClient {
    public final Placeholder logger;
    public final String url;
    /**
     * Stays null when the two-argument constructor is used, and buildHeaders then sends a null
     * token value.
     */
    public String token;

    public HttpRequestClient(@NonNull String url, Placeholder logger) {
        this.url = url;
        this.logger = logger;
    }

    public HttpRequestClient(@NonNull String url, String token, Placeholder logger) {
        this.url = url;
        this.token = token;
        this.logger = logger;
    }

    /**
     * Returns null instead of throwing when the base url cannot be parsed as a URL.
     */
    @Nullable
    public String getHost2() {
        try {
            URL url = new URL(this.url);
            return url.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Returns four headers in a fixed order: token, API version, user agent, and the default
     * locale normalized at call time.
     */
    public List<KeyValuePair2> buildHeaders(@NonNull final String userAgent, @NonNull final String version) {
        return Arrays.asList(
                new KeyValuePair2("X-Ekyc-Request-Token", this.token),
                new KeyValuePair2("X-Ekyc-Api-Version", version),
                new KeyValuePair2("User-Agent", userAgent),
                new KeyValuePair2("X-Ekyc-Current-Language", LocaleNormalizer.normalize(Locale.getDefault()))
        );
    }

    /**
     * Reads the body for 200 and 201 and for any other non-4xx/5xx code from the input stream. For
     * 4xx and 5xx it reads from the error stream. The body is decompressed when Content-Encoding
     * is gzip or deflate and is decoded as UTF-8.
     */
    public HttpResponse readResponse(HttpsURLConnection urlConnection) throws IOException {
        int statusCode;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();
        try {
            statusCode = urlConnection.getResponseCode();
            // request method and URL are read but not used
            urlConnection.getRequestMethod();
            Objects.toString(urlConnection.getURL());
            // For example, 204 falls into the last branch and is read from the input stream, while
            // 404 and 503 are read from the error stream.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
                inputStream = urlConnection.getInputStream();
            } else if (statusCode / 100 == 4 || statusCode / 100 == 5) {
                inputStream = urlConnection.getErrorStream();
            } else {
                inputStream = urlConnection.getInputStream();
            }

            String contentEncoding = urlConnection.getContentEncoding();
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                inputStream = new GZIPInputStream(inputStream);
            } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                inputStream = new InflaterInputStream(inputStream);
            }
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String inputStr;
            // readLine drops line terminators, so a multi-line body is joined into one string
            // without newlines.
            while ((inputStr = bufferedReader.readLine()) != null) {
                result.append(inputStr);
            }
        } finally {
            // Each wrapper is closed in turn, and closing an outer reader also closes the stream
            // beneath it.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        HttpResponse httpResponse = new HttpResponse(result.toString(), statusCode);
        urlConnection.getRequestMethod();
        Objects.toString(urlConnection.getURL());
        return httpResponse;
    }

    /**
     * The caller must pass a base url that opens an HTTPS connection, or the cast to
     * HttpsURLConnection fails.
     */
    public HttpResponse execute(@NonNull final ChipDataRecord requestItem) throws asia.liquidinc.ekyc.repackage.HttpException, IOException {
        String paramString = "";
        // With null or empty values, no query string is added at all.
        if (requestItem.values != null && requestItem.values.size() != 0) {
            Uri.Builder builder = new Uri.Builder();
            for (StringPair pair : (List<StringPair>) requestItem.values) {
                builder.appendQueryParameter(pair.first, pair.second);
            }
            paramString = "?" + builder.build().getEncodedQuery();
        }

        // The key is appended to the base url with no separator, so any slash must come from one
        // of them. For example, base ending in "/api/" plus key "users" and pair (q, x) gives
        // ".../api/users?q=x".
        URL url = new URL(this.url + requestItem.key + paramString);
        HttpsURLConnection urlConnection = null;

        try {
            URL object = null;
            try {
                // normalize() removes "." and ".." path segments. A URI syntax error is rethrown
                // as IOException.
                object = url.toURI().normalize().toURL();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            // Wraps the connection with Firebase Performance instrumentation before it is
            // configured.
            urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(object.openConnection());
            // Connect and read timeouts are each 30000 ms, that is 30 seconds.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            // The HTTP method name is taken from the record's count via HttpMethods.toName.
            urlConnection.setRequestMethod(HttpMethods.toName(requestItem.count));
            for (KeyValuePair2 pair : (List<KeyValuePair2>) requestItem.options) {
                urlConnection.setRequestProperty(pair.key, pair.value);
                urlConnection.getRequestMethod();
                Objects.toString(urlConnection.getURL());
            }
            // enabled and required set whether output and input are used, and the multipart or
            // body writes need output enabled.
            urlConnection.setDoOutput(requestItem.enabled);
            urlConnection.setDoInput(requestItem.required);
            // A non-null items list takes priority, and title is then ignored.
            if (requestItem.items != null) {
                writeMultipart(urlConnection, requestItem.items, requestItem.label);
            } else {
                writeBody(urlConnection, requestItem.title);
            }
            urlConnection.connect();
            // The response is fully read here, before the finally block disconnects.
            return readResponse(urlConnection);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void writeBody(@NonNull final HttpsURLConnection urlConnection, final String jsonString) throws asia.liquidinc.ekyc.repackage.HttpException {
        // TextUtils.isEmpty is true for both null and "", so no body is written in either case.
        if (TextUtils.isEmpty(jsonString)) return;
        // The try-with-resources closes the writer and the connection's output stream. A write
        // failure is rethrown as HttpException.
        try (OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8)) {
            writer.write(jsonString);
            urlConnection.getRequestMethod();
            Objects.toString(urlConnection.getURL());
            writer.flush();
        } catch (IOException e) {
            throw new asia.liquidinc.ekyc.repackage.HttpException(e);
        }
    }

    /**
     * Each part is written as "--boundary", a Content-Disposition line, an optional Content-Type
     * line, a blank line, the payload and CRLF. For example, boundary B, name f, file a.jpg and
     * type image/jpeg give "--B", then form-data;name="f";filename="a.jpg", then Content-Type:
     * image/jpeg, an empty line and the bytes.
     */
    public void writeMultipart(@NonNull final HttpsURLConnection urlConnection, @NonNull final List<ResponseData> multipartItems,
                                @NonNull final String boundary) throws asia.liquidinc.ekyc.repackage.HttpException, IOException {
        // writeBytes keeps only the low eight bits of each char, so header text and String
        // payloads must be single-byte characters.
        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
        StringBuffer sb = new StringBuffer();
        for (ResponseData item : multipartItems) {
            StringBuilder itemBuilder = new StringBuilder();
            itemBuilder.append("--" + boundary + "\r\n");

            StringBuilder dispositionBuilder = new StringBuilder("Content-Disposition: form-data");
            // name and filename are each added only when present, so a part may carry neither.
            if (item.token != null) {
                dispositionBuilder.append(";name=\"" + item.token + "\"");
            }

            if (item.code != null) {
                dispositionBuilder.append(";filename=\"" + item.code + "\"");
            }
            dispositionBuilder.append("\r\n");
            itemBuilder.append(dispositionBuilder.toString());

            StringBuffer contentTypeBuffer = new StringBuffer();
            if (item.message != null) {
                contentTypeBuffer.append("Content-Type: " + item.message + "\r\n");
            }
            itemBuilder.append(contentTypeBuffer.toString());

            String data = itemBuilder.toString();
            wr.writeBytes(data);
            sb.append(data);

            wr.writeBytes("\r\n");
            sb.append("\r\n");

            if (item.payload instanceof String) {
                String stringData = (String) item.payload;
                wr.writeBytes(stringData);
                wr.writeBytes("\r\n");
                sb.append(stringData);
                sb.append("\r\n");
            } else if (item.payload instanceof byte[]) {
                byte[] byteData = (byte[]) item.payload;
                wr.write(byteData);
                wr.writeBytes("\r\n");
                sb.append("data... byte size " + byteData.length);
                sb.append("\r\n");
            } else {
                // Only String and byte[] payloads are accepted; any other type stops the whole
                // request.
                throw new asia.liquidinc.ekyc.repackage.HttpException("unknown multipart data format : " + item.payload.getClass().getSimpleName());
            }
        }

        // The closing delimiter adds "--" after the boundary, and it must match the boundary
        // declared to the server.
        String boundaryEnd = "--" + boundary + "--\r\n";
        wr.writeBytes(boundaryEnd);
        sb.append(boundaryEnd);

        urlConnection.getRequestMethod();
        Objects.toString(urlConnection.getURL());
        // Closing the stream ends the body before execute calls connect.
        wr.close();
    }
}
