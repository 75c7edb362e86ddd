/*
 * Completion callback that hands each outcome to the ChipReaderListener given as mainThread
 * instead of acting on it here. An error is wrapped in an ErrorDispatchTask, and completion is
 * wrapped in a CancelAction. Both tasks are built with this dispatcher.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class CallbackDispatcher implements CompletionCallback {

    public final TaskBuilder request;
    public final CompletionCallback delegate;
    public final ChipReaderListener mainThread;
    public final long timeoutMillis;

    /**
     * Starts true, and nothing in this class clears it.
     */
    public boolean active = true;

    public CallbackDispatcher(@NonNull TaskBuilder request,
                       @NonNull CompletionCallback delegate,
                       @NonNull ChipReaderListener mainThread,
                       long timeoutMillis) {
        this.request = request;
        this.delegate = delegate;
        this.mainThread = mainThread;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        // Neither callback notifies the delegate directly. Each builds a task and passes it to
        // mainThread.onStart.
        mainThread.onStart(new ErrorDispatchTask(this, error));
    }

    @Override
    public void onComplete() {
        mainThread.onStart(new CancelAction(this));
    }
}
