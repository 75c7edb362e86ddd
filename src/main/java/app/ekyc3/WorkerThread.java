/*
 * Named handler thread whose handler is read through a synchronized getter.
 */
package app.ekyc3;

import android.os.Handler;

public final class WorkerThread extends HandlerThreadRunner {

    public WorkerThread(String threadName) {
        super(threadName);
    }

    public final synchronized Handler getHandler() {
        return handler;
    }
}
