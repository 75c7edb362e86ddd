package app.ekyc3;

import androidx.annotation.NonNull;

public final class ResponseAdapter extends TaskBuilder {

    public final ResultCallback8 callback;

    public ResponseAdapter(final ResultCallback8 callback) {
        this.callback = callback;
    }

    @Override
    public final void execute(@NonNull CompletionCallback cb) {
        // The completion callback is wrapped so the task reports through CompletionCallbackWrapper.
        callback.onResult(new CompletionCallbackWrapper(cb));
    }
}
