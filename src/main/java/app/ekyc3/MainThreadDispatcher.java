package app.ekyc3;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/** メインスレッド用ディスパッチャ */
public final class MainThreadDispatcher implements ChipReaderListener {

    /** Lazy Reference to main thread handler */
    public Handler mainHandler;

    /** デフォルトのコンストラクタ */
    public MainThreadDispatcher() {}

    /**
     * Every post creates the handler if it is missing, so posting works before onCancel() (start) and after
     * onFinish() (stop).
     */
    @Override
    public final void onStatus(@NonNull final ToastFlowTask step) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // An uptime of 0 puts the task at the front of the main queue, ahead of messages already
        // waiting.
        mainHandler.postAtTime(new TaskRunnable(step), 0);
    }

    @Override
    public final void onStart(@NonNull final VoidCallback fn) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new TaskRunner2(fn));
    }

    @Override
    public final void onProgress(@NonNull final VoidCallback fn, final long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new DispatchRunnable(fn), delay);
    }

    @Override
    public final void onCancel() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * This only drops the handler. Tasks already queued still run on the main looper.
     */
    @Override
    public final void onFinish() {
        mainHandler = null;
    }
}
