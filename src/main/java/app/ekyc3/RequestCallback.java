/*
 * Runs a document init request and reports the outcome through a callback wrapper. It rebuilds the
 * API client's HTTP client from the request's title and token with a fresh session id. It then
 * looks up a keyed value for the source and document type and sends it with the stored color. A
 * 201 response, or one whose type maps through ErrorMapper2, counts as success. Any other response
 * becomes an ErrorInfo that the component maps before it is reported.
 */
package app.ekyc3;

import java.io.IOException;

public final class RequestCallback implements ResultListener3 {
    public final int config;
    public final VerificationRequests component;
    public final CodeLabel request;
    public final int sourceId;
    public final DocumentType documentType;

    public RequestCallback(VerificationRequests component, CodeLabel request, int sourceId, DocumentType documentType, int color) {
        this.component = component;
        this.request = request;
        this.sourceId = sourceId;
        this.documentType = documentType;
        this.config = color;
    }

    @Override
    public final void onResult(CallbackWrapper callbackWrapper) {
        // Without a request there are no title or token to build the HTTP client from, so it fails
        // at once and leaves the client untouched.
        if (this.request == null) {
            callbackWrapper.onError(new asia.liquidinc.ekyc.repackage.EmptyException2());
            return;
        }
        try {
            DocumentApiClient client = this.component.client;
            CodeLabel codeLabel = this.request;
            String title = codeLabel.title;
            String token = codeLabel.token;
            String sessionId = DeviceInfoJson.build();
            // This assigns api and sessionId on the component's shared client, so later calls on
            // that client use these credentials.
            client.api = new HttpRequestClient(title, token, client.config);
            client.sessionId = sessionId;
            DocumentApiClient documentApiClient = this.component.client;
            KeyedValue keyedValue = HandlerLookup.find(DocumentType2.fromCode(this.sourceId), this.documentType);
            int color = this.config;
            ResultInfo response = documentApiClient.initDocument(new ReadParams(keyedValue, color, 0));
            ChipIssueInfo result = new ChipIssueInfo(response.type, response.code, response.message);
            // For example, code 201 succeeds directly, while code 400 succeeds only if
            // ErrorMapper2.fromCode(type) returns non-null.
            if (response.code == 201) {
                callbackWrapper.onSuccess(result);
            } else if (ErrorMapper2.fromCode(response.type) != null) {
                callbackWrapper.onSuccess(result);
            } else {
                // This is thrown inside the try, so the ErrorInfo catch below maps it through the
                // component, as it does for an ErrorInfo from initDocument.
                throw new asia.liquidinc.ekyc.repackage.ErrorInfo(result.message, result.code);
            }
        } catch (IOException | asia.liquidinc.ekyc.repackage.JsonParseException
                | asia.liquidinc.ekyc.repackage.JsonBuildException | asia.liquidinc.ekyc.repackage.HttpException
                | asia.liquidinc.ekyc.repackage.JsonFailureException2 e) {
            callbackWrapper.onError(e);
        } catch (asia.liquidinc.ekyc.repackage.ErrorInfo error) {
            callbackWrapper.onError(this.component.mapError(error));
        }
    }
}
