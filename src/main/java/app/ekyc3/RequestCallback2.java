/*
 * Result listener that fetches the terms of use through the fetcher held by the ErrorMapper4 and
 * reports to the wrapper's callback. Without credentials it fails at once with EmptyException2.
 * Otherwise it installs an HttpRequestClient built from the credentials and the fetcher's store,
 * sets the language, and fetches. Transport, JSON and HTTP exceptions go straight to onError,
 * while an ErrorInfo is first resolved through ErrorMapper4.
 */
package app.ekyc3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.EmptyException2;
import asia.liquidinc.ekyc.repackage.JsonFailureException2;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;

public final class RequestCallback2 implements ResultListener3 {

    public final ErrorMapper4 connection;
    public final CodeLabel credentials;

    public RequestCallback2(@NonNull ErrorMapper4 connection,
                     @Nullable CodeLabel credentials) {
        this.connection = connection;
        this.credentials = credentials;
    }

    @Override
    public void onResult(@NonNull CallbackWrapper wrapper) {
        // Checked before any setup, so without credentials the fetcher is left unchanged.
        if (credentials == null) {
            EmptyException2 e = new EmptyException2();
            wrapper.callback.onError(e);
            return;
        }

        try {
            TermsOfUseFetcher api = connection.fetcher;
            String clientId = credentials.title;
            String clientSecret = credentials.token;
            String language = DeviceInfoJson.build();
            // DeviceInfoJson.build runs before this assignment. If it throws, the fetcher keeps
            // its previous client and language.
            api.api = new HttpRequestClient(clientId,
                    clientSecret, api.store);
            api.language = language;
        } catch (JsonFailureException2 e) {
            wrapper.callback.onError(e);
            return;
        }

        TermsResult responseParams;
        try {
            responseParams = connection.fetcher.fetchTerms();
        } catch (IOException | JsonParseException | JsonBuildException | HttpException e) {
            wrapper.callback.onError(e);
            return;
        } catch (ErrorInfo e) {
            Exception ex = ErrorMapper4.resolveError(this.connection, e);
            wrapper.callback.onError(ex);
            return;
        }
        // 通信成功時
        TermsData data = responseParams.data;
        TextWrapper status = responseParams.errorCode;
        int statusCode = responseParams.statusCode;
        String message = responseParams.body;

        // The four response fields are copied into a new TermsResult, and that copy is what the
        // callback receives.
        TermsResult responseInfo =
                    new TermsResult(data, status, statusCode, message);

        //　ステータスがSUCCESSの場合
        if (statusCode == 200) {
            wrapper.callback.onSuccess(responseInfo);
        }
        //　ステータスがERROR、かつ該当するエラー文言が存在する場合
        else if (ChipErrorKindMapper.mapError(status) != null) {
            wrapper.callback.onSuccess(responseInfo);
        }
        //　エラーの場合
        else {
            // The body and status are wrapped in a new ErrorInfo, so they take the same resolution
            // path as a thrown ErrorInfo.
            Exception exception = ErrorMapper4.resolveError(this.connection,
                    new ErrorInfo(message, statusCode));
            wrapper.callback.onError(exception);
        }
    }
}
