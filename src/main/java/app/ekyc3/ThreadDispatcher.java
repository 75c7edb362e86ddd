/*
 * Runs callbacks on a HandlerThread named threadName. onCancel starts a new thread and handler,
 * and onFinish quits the thread and clears both. onStart and onProgress rebuild the pair when the
 * thread is missing, interrupted or dead, while onStatus rebuilds it only when the handler is
 * null.
 */
package app.ekyc3;

import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadDispatcher implements ChipReaderListener {
    public HandlerThread thread;
    public Handler handler;
    public final String threadName;

    public ThreadDispatcher(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final void onStatus(ToastFlowTask toastFlowTask) {
        if (this.handler == null) {
            onCancel();
        }
        // Time 0 sorts ahead of every message posted with a real uptime, so this task runs before
        // ordinary posts already in the queue.
        this.handler.postAtTime(new TaskRunnable3(toastFlowTask), 0L);
    }

    @Override
    public final void onProgress(VoidCallback voidCallback, long j) {
        HandlerThread handlerThread = this.thread;
        // A missing or dead thread is quit and replaced first, so the post goes to a freshly
        // started looper.
        if (handlerThread == null || this.handler == null || handlerThread.isInterrupted() || !this.thread.isAlive()) {
            onFinish();
            onCancel();
        }
        this.handler.postDelayed(new TaskRunnable2(voidCallback), j);
    }

    @Override
    public final void onStart(VoidCallback voidCallback) {
        HandlerThread handlerThread = this.thread;
        if (handlerThread == null || this.handler == null || handlerThread.isInterrupted() || !this.thread.isAlive()) {
            onFinish();
            onCancel();
        }
        this.handler.post(new TaskRunner3(voidCallback));
    }

    @Override
    public final void onFinish() {
        HandlerThread handlerThread = this.thread;
        if (handlerThread != null) {
            // quitSafely lets messages that are already due run, and drops the delayed ones.
            handlerThread.quitSafely();
        }
        this.thread = null;
        this.handler = null;
    }

    @Override
    public final void onCancel() {
        // An old thread is not quit here; onStart and onProgress call onFinish before this.
        this.thread = new HandlerThread(this.threadName);
        this.thread.start();
        // getLooper blocks until the new thread has prepared its looper.
        this.handler = new Handler(this.thread.getLooper());
    }
}
