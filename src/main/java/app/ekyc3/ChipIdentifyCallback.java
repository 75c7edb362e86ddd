package app.ekyc3;

/**
 * Outcome of the image load that ImageLoadRequest starts: a verified result opens the step's
 * verified gate, a failure is recorded as the flow's error; the session's handler is told either way.
 */
public final class ChipIdentifyCallback implements ErrorResultCallback {
    public final ImageLoadRequest loader;

    public ChipIdentifyCallback(ImageLoadRequest loader) {
        this.loader = loader;
    }

    @Override
    public final void onError(Throwable e) {
        loader.callback.onError(ErrorTypeMapper.toErrorType((Exception) e), e);
        ImageLoadRequest.resolveErrorHandler(loader).onFailure();
    }

    @Override
    public final void onSuccess(Object result) {
        loader.callback.state.verified = true;
        ImageLoadRequest.resolveErrorHandler(loader).onAbort();
    }
}
