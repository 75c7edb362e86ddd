/*
 * Completion callback linking a FlowStarter's verification to its reader. On completion, capture
 * starts. On an error, which must be an Exception for the cast, the error is mapped to an
 * ErrorCode and passed to the screen store, and then capture stops.
 */
package app.ekyc3;

public final class VerificationErrorCallback implements CompletionCallback {

    public final FlowStarter presenter;

    public VerificationErrorCallback(FlowStarter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(Throwable error) {
        ErrorCode errorCode = ErrorTypeMapper.toErrorType((Exception) error);
        presenter.screenStore.onError(errorCode, error);
        presenter.view.reader.onCaptureStop();
    }

    @Override
    public final void onComplete() {
        presenter.view.reader.onCaptureStart();
    }
}
