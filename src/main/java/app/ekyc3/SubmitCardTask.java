/*
 * Submits card data for a chip flow and reports the outcome through the wrapped completion
 * callback. It sets credentials on the client's config, picks a handler type from the 1-based kind
 * and initialises the document through the JPKI client. It then converts the result and completes
 * only on code 201. The caught I/O, JSON and HTTP failures go to onError, and an ErrorInfo is
 * first mapped through the client.
 */
package app.ekyc3;

import java.io.IOException;

public final class SubmitCardTask implements ResultCallback8 {

    public final ChipRequestFactory client;
    public final CodeLabel params;
    public final int kind;
    public final DocumentType cardType;
    public SubmitCardTask(ChipRequestFactory client, CodeLabel params, int kind, DocumentType cardType) {
        this.client = client;
        this.params = params;
        this.kind = kind;
        this.cardType = cardType;
    }

    @Override
    public final void onResult(CompletionCallbackWrapper cb) {
        // Without params there are no credentials, so the task fails with EmptyException2 before
        // any request is made.
        if (params == null) {
            cb.callback.onError(new asia.liquidinc.ekyc.repackage.EmptyException2());
            return;
        }

        try {
            ChipRequestFactory manager = client;

            manager.config.setCredentials(
                    params.title,
                    params.token,
                    DeviceInfoJson.build()
            );

            JpkiApiClient jpki = manager.config;

            // Kind 0 throws NullPointerException, which the catches below do not handle. Kind 1
            // selects WA, kind 2 selects WA_FACE_JPKI, and any other kind throws an uncaught
            // IllegalStateException.
            if (kind == 0) {
                throw new NullPointerException();
            }
            DocumentType2 handlerType;
            switch (kind - 1) {
                case 0:
                    handlerType = DocumentType2.WA;
                    break;
                case 1:
                    handlerType = DocumentType2.WA_FACE_JPKI;
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: ".concat(Codes.toName(kind)));
            }

            KeyedValue sessionDto =
                    HandlerLookup.find(handlerType, cardType);

            IndexedValue dto = jpki.initDocument(new KeyedValueHolder(sessionDto));

            ChipError err =
                    ChipRequestFactory.convertImage(client, dto);

            // Only 201 counts as success; any other code, such as 200, is reported as an ErrorInfo
            // carrying the cause value and the code.
            if (err.errorCode == 201) {
                cb.callback.onComplete();
            } else {
                cb.callback.onError(new asia.liquidinc.ekyc.repackage.ErrorInfo(err.cause.value, err.errorCode));
            }

        } catch (IOException | asia.liquidinc.ekyc.repackage.JsonBuildException | asia.liquidinc.ekyc.repackage.HttpException | asia.liquidinc.ekyc.repackage.JsonParseException | asia.liquidinc.ekyc.repackage.JsonFailureException2 tmp) {
            cb.callback.onError(tmp);
        } catch (asia.liquidinc.ekyc.repackage.ErrorInfo err) {
            cb.callback.onError(ChipRequestFactory.mapError(client, err));
        }
    }

}
