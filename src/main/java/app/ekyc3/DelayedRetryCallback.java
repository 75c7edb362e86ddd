/*
 * Moves both outcomes onto the loader. An error or a result is wrapped in a task that holds this
 * callback, and that task is started through loader.onStart, so delegate is never called directly
 * here.
 */
package app.ekyc3;

public final class DelayedRetryCallback implements ErrorResultCallback {
    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean active = true;
    public final ErrorResultCallback delegate;
    public final DeferredTask task;
    public final ChipReaderListener loader;
    public final long delayMillis;

    public DelayedRetryCallback(ErrorResultCallback delegate, DeferredTask task, ChipReaderListener loader, long delayMillis) {
        this.delegate = delegate;
        this.task = task;
        this.loader = loader;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void onError(Throwable error) {
        loader.onStart(new ErrorNotifier(this, error));
    }

    @Override
    public final void onSuccess(Object result) {
        loader.onStart(new DeliverValueTask(this, result));
    }
}
