/*
 * Lazily creates one shared EventDispatcher bound to the main looper. Only the first call's
 * CaptureCommand is used; later calls return the same instance whatever they pass.
 */
package app.ekyc3;

import android.os.Handler;
import android.os.Looper;

public abstract class SharedHandlerHolder {
    public static EventDispatcher instance;

    /**
     * classへのアクセサです
     */
    public static EventDispatcher getInstance(CaptureCommand sessionConfig) {
        if (instance == null) {
            instance = new EventDispatcher(sessionConfig, new Handler(Looper.getMainLooper()));
        }
        return instance;
    }
}
