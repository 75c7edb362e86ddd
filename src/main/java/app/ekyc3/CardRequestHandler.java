package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;

/**
 * Fetches by index and status code and reports exactly one outcome to the wrapped callback.
 */
public final class CardRequestHandler implements ResultListener3 {
    public final ErrorMapper4 service;
    public final int index;
    public final int statusCode;

    public CardRequestHandler(ErrorMapper4 service, int index, int statusCode) {
        this.service = service;
        this.index = index;
        this.statusCode = statusCode;
    }

    @Override
    public final void onResult(CallbackWrapper wrapper) {
        PendingCall enqueueResty;
        // Unlike HttpResponseHandler, I/O and parse exceptions go to the callback unchanged, not
        // wrapped.
        try {
            ErrorMapper4 errorMapper4 = this.service;
            enqueueResty = errorMapper4.fetcher.agree(this.index, this.statusCode);
        } catch (IOException | JsonBuildException | HttpException | JsonParseException e) {
            // Handle I/O and parsing failures
            wrapper.callback.onError(e);
            return;
        } catch (ErrorInfo error) {
            // Map HTTP response issues
            Exception mapped = ErrorMapper4.resolveError(this.service, error);
            wrapper.callback.onError(mapped);
            return;
        }

        // getClass() acts as a null check on the service before the response is read.
        this.service.getClass();

        TextWrapper restyResponse = enqueueResty.request;
        int code = enqueueResty.code;
        String bodyStr = enqueueResty.tag;
        ErrorResult readUidResponse = new ErrorResult(restyResponse, code, bodyStr);

        // 204 or a recognised error body counts as success
        if (code != 204) {
            // A non-204 body that ChipErrorKindMapper does not recognise becomes an ErrorInfo of body
            // and code. The service then maps it to the reported exception.
            if (ChipErrorKindMapper.mapError(restyResponse) != null) {
                wrapper.callback.onSuccess(readUidResponse);
                return;
            }
            Exception failure = ErrorMapper4.resolveError(this.service, new ErrorInfo(bodyStr, code));
            wrapper.callback.onError(failure);
            return;
        }
        // A 204 counts as success without the body being checked.
        wrapper.callback.onSuccess(readUidResponse);
    }
}
