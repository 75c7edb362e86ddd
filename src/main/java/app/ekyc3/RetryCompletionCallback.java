/*
 * Passes both outcomes to the loader instead of handling them inline. Completion starts a
 * DelegatingAction and an error starts a RetryErrorTask, each given this callback, so they can
 * reach builder, callback, index, errorCallback and the attempts count, which starts at 0.
 */
package app.ekyc3;

public final class RetryCompletionCallback implements CompletionCallback {
    public final TaskBuilder builder;
    public final CompletionCallback callback;
    public final ChipReaderListener loader;
    public final int index;
    public int attempts = 0;
    public final ErrorCallback errorCallback;

    public RetryCompletionCallback(TaskBuilder builder, CompletionCallback callback, ChipReaderListener loader, int index, ErrorCallback errorCallback) {
        this.builder = builder;
        this.callback = callback;
        this.loader = loader;
        this.index = index;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onComplete() {
        loader.onStart(new DelegatingAction(this));
    }

    @Override
    public final void onError(Throwable error) {
        loader.onStart(new RetryErrorTask(this, error));
    }
}
