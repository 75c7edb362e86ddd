/*
 * Event callback that asks the request's executor to map a document request from the request's
 * callback and passes the result to onSuccess.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;

public final class CardSubmitAction implements VoidCallback {

    public final ScreenCallbacks request;

    public final ResultListener9 callback;

    public CardSubmitAction(ScreenCallbacks request, ResultListener9 callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        try {
            ScreenCallbacks request = this.request;
            ApiRequest2 result = request.executor.mapDocumentRequest(request.callback);
            callback.onSuccess(result);
        } catch (UnsupportedRawDataException | NoticeException e) {
            StatusCode code = ErrorCodeMapper.fromException(e);
            callback.onError(code);
        }
    }
}
