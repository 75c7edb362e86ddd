/*
 * Posts a confirm payload as a JSON request through connection, with API key, API version, user
 * agent and language headers. It throws ErrorInfo unless the status is 200.
 */
package app.ekyc3;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;

public final class HttpPoster {
    /**
     * connection and userAgent are not set by the constructor, so connection must be assigned
     * before post is called.
     */
    public HttpRequestClient connection;
    public String baseUrl;
    public String userAgent;
    public final Placeholder httpClient;
    public final RequestBuilder requestBuilder;

    public HttpPoster(Placeholder e, RequestBuilder r) {
        this.httpClient = e;
        this.requestBuilder = r;
    }

    public void post(String apiKey, String payload) throws ErrorInfo, HttpException, IOException {
        // The language header is the default Locale passed through LocaleNormalizer; userAgent is
        // sent as it is.
        List<KeyValuePair2> headers = Arrays.asList(new KeyValuePair2("X-Ekyc-Api-Key", apiKey), new KeyValuePair2("X-Ekyc-Api-Version", "1.1.0"), new KeyValuePair2("User-Agent", this.userAgent), new KeyValuePair2("X-Ekyc-Current-Language", LocaleNormalizer.normalize(Locale.getDefault())));
        RequestBuilder builder = this.requestBuilder;
        ChipConfirmRequest request = new ChipConfirmRequest(payload);
        builder.getClass();
        HttpResponse response = this.connection.execute(RequestBuilder.newJsonRequest(request, headers, ""));
        int statusCode = response.statusCode;
        // Any status other than 200, even another 2xx such as 201, raises ErrorInfo carrying the
        // response body and the status.
        if (statusCode != 200) {
            throw new ErrorInfo(response.body, statusCode);
        }
    }
}
