/*
 * Event callback that maps a permit request through the request's executor and sends the result to
 * onSuccess. Failures of four exception types become a StatusCode for onError.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.DetailTextException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.TextException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;

public final class CardSubmitFallback implements VoidCallback {

    public final ScreenCallbacks request;

    public final ResultListener9 callback;

    public CardSubmitFallback(ScreenCallbacks request, ResultListener9 callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        try {
            ScreenCallbacks request = this.request;
            BaseRequest result = request.executor.mapPermitRequest(request.callback);
            callback.onSuccess(result);
        } catch (UnsupportedRawDataException | DetailTextException | TextException | NoticeException e) {
            StatusCode code = ErrorCodeMapper.fromException(e);
            callback.onError(code);
        }
    }
}
