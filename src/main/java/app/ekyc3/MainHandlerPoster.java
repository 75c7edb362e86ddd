/*
 * Posts ChipReaderListener tasks onto an Android Handler bound to the looper of the thread that
 * creates it. The constructor and onCancel make a new handler, and onFinish drops it. Any posting
 * method recreates a missing handler on the calling thread's looper. Tasks are wrapped in
 * TaskRunner or ApplyUpdateTask before posting.
 */
package app.ekyc3;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerPoster implements ChipReaderListener {

    public Handler handler;

    public MainHandlerPoster() {
        this.onCancel();
    }

    @Override
    public final void onStart(VoidCallback task) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.post(new TaskRunner(task));
    }

    @Override
    public final void onProgress(VoidCallback task, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.postDelayed(new TaskRunner(task), delayMillis);
    }

    @Override
    public final void onStatus(ToastFlowTask task) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        // Uptime 0 is already past, so this message is queued ahead of any message with a later
        // time.
        handler.postAtTime(new ApplyUpdateTask(task), 0L);
    }

    @Override
    public final void onFinish() {
        handler = null;
    }

    @Override
    public final void onCancel() {
        handler = new Handler(Looper.myLooper());
    }
}
