package tracing;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the click-tracing instrumentation that the app's listeners report to (an analytics
 * agent that no registry serves): it only logs what each listener hands it.
 */
public final class ClickTracer {
    private ClickTracer() {
    }

    public static void trace(Object[] args) {
        Log.d("ClickTracer", Arrays.deepToString(args));
    }
}
