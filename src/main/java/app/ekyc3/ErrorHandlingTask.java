/*
 * Callback that maps the screen's card request through its executor and reports the outcome to the
 * listener. On success the listener gets the PersonalInfoRequest; if one of four listed exception
 * types is thrown, it gets a StatusCode built by ErrorCodeMapper.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.KycMessageException;
import asia.liquidinc.ekyc.repackage.MessageException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;
import asia.liquidinc.ekyc.repackage.NoticeException;

public final class ErrorHandlingTask implements VoidCallback {

    public final ScreenCallbacks task;

    public final ResultListener9 callback;

    public ErrorHandlingTask(ScreenCallbacks task, ResultReceiver callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        // Throws NullPointerException if sessionSource is null, before any mapping runs.
        task.sessionSource.getClass();
        try {
            PersonalInfoRequest result = task.executor.mapCardRequest(task.callback);
            callback.onSuccess(result);
        } catch (KycMessageException | MessageException | UnsupportedRawDataException | NoticeException e) {
            StatusCode ex = ErrorCodeMapper.fromException(e);
            callback.onError(ex);
        }
    }
}
