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
     * Every post creates the handler if it is missing, so posting works before start() and after
     * stop().
     */
    @Override
    public final void postFirst(@NonNull final ChipStatus step) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // An uptime of 0 puts the task at the front of the main queue, ahead of messages already
        // waiting.
        mainHandler.postAtTime(new TaskRunnable(step), 0);
    }

    @Override
    public final void post(@NonNull final VoidCallback fn) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new TaskRunnable4(fn));
    }

    @Override
    public final void postDelayed(@NonNull final VoidCallback fn, final long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new DispatchRunnable(fn), delay);
    }

    @Override
    public final void start() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * This only drops the handler. Tasks already queued still run on the main looper.
     */
    @Override
    public final void stop() {
        mainHandler = null;
    }
}
