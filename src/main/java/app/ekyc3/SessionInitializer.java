/*
 * Starts a session when onResult is called. It configures the flow's HttpPoster with the session
 * id as base URL, device-info JSON as its userAgent field and a new HttpRequestClient over its
 * httpClient. It then posts the API key and user agent, and fires the callback on success. Each
 * failure goes to callback.callback.onError in a different form: JSON errors wrapped in
 * ChipCauseException, server errors mapped by ErrorMapper5, and I/O or HTTP errors wrapped in
 * ThrowableWrapperException.
 */
package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ChipCauseException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonFailureException2;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.ThrowableWrapperException;

public final class SessionInitializer implements ResultCallback8 {

    public final String userAgent;

    public final String sessionId;

    public final ErrorMapper5 flow;

    public final String apiKey;

    public SessionInitializer(ErrorMapper5 errorMapper5, String sessionId, String apiKey, String userAgent) {
        this.flow = errorMapper5;
        this.sessionId = sessionId;
        this.apiKey = apiKey;
        this.userAgent = userAgent;
    }

    @Override
    public final void onResult(final CompletionCallbackWrapper callback) {
        try {
            if (false) {
                throw (JsonParseException) null;
            }
            if (false) {
                throw (JsonFailureException2) null;
            }
            HttpPoster httpPoster = this.flow.config;
            String id = this.sessionId;
            String deviceInfo = DeviceInfoJson.build();
            // The poster's fields and connection are set before post runs, so the request uses
            // this session. A new connection replaces the old one on every call.
            httpPoster.baseUrl = id;
            httpPoster.userAgent = deviceInfo;
            httpPoster.connection = new HttpRequestClient(id, httpPoster.httpClient);
            this.flow.config.post(this.apiKey, this.userAgent);
            // Reached only when post returns without throwing, so the callback either fires or
            // receives exactly one error.
            callback.fire();
        } catch (JsonParseException | JsonFailureException2 e) {
            ChipCauseException targetException = new ChipCauseException(e);
            callback.callback.onError(targetException);
        } catch (ErrorInfo errorInfo) {
            // The server's error response is converted by ErrorMapper5 using this flow before it
            // reaches the callback.
            Exception mapError = ErrorMapper5.mapError(this.flow, errorInfo);
            callback.callback.onError(mapError);
        } catch (IOException | HttpException e) {
            ThrowableWrapperException targetException = new ThrowableWrapperException(e);
            callback.callback.onError(targetException);
        }
    }
}
