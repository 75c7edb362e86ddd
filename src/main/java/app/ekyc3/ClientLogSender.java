/*
 * Posts a serialized client log to /client_logs as a JSON request through the HttpRequestClient in
 * client. It sends the API key, an optional request token, API version "1.0.0" and the user agent
 * as headers, then appends a JSON content type. A JSONException raised during serialization is
 * rethrown as JsonWrapException.
 */
package app.ekyc3;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonWrapException;

public final class ClientLogSender {
    public final RequestBuilder api;
    public final Placeholder handler;

    /**
     * Not set by the constructor. It must be assigned before sendLogs, or the execute call at the
     * end throws NullPointerException.
     */
    public HttpRequestClient client;

    public ClientLogSender(final Placeholder handler, final RequestBuilder api) {
        this.api = api;
        this.handler = handler;
    }

    public final void sendLogs(final String apiKey, final String requestToken, final String accept, final LogSerializer request) throws JsonWrapException, JsonBuildException, HttpException, IOException {
        // TextUtils.isEmpty treats null and "" alike, so the request-token header is sent only for
        // a non-empty token. That gives four headers with a token and three without.
        List<KeyValuePair2> headers = TextUtils.isEmpty(requestToken) ?
                Arrays.asList(
                        new KeyValuePair2("X-Ekyc-Api-Key", apiKey),
                        new KeyValuePair2("X-Ekyc-Api-Version", "1.0.0"),
                        new KeyValuePair2("User-Agent", accept)) :
                Arrays.asList(
                        new KeyValuePair2("X-Ekyc-Api-Key", apiKey),
                        new KeyValuePair2("X-Ekyc-Request-Token", requestToken),
                        new KeyValuePair2("X-Ekyc-Api-Version", "1.0.0"),
                        new KeyValuePair2("User-Agent", accept));


        String requestBody;
        try {
            requestBody = request.toJson();
        } catch (JSONException e) {
            throw new JsonWrapException(e);
        }
        ChipDataRecord httpRequest = new ChipDataRecord("/client_logs");
        httpRequest.count = 1;
        httpRequest.enabled = true;
        httpRequest.required = true;
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // Content-Type header is added.
        ArrayList<KeyValuePair2> requestHeaders = new ArrayList<>(headers);
        requestHeaders.add(new KeyValuePair2("Content-Type", "application/json"));
        httpRequest.options = requestHeaders;
        // The JSON body is carried in the record's title field.
        httpRequest.title = requestBody;
        this.client.execute(httpRequest);
    }
}
