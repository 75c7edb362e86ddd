package io.karte.android.visualtracking.internal;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the hook of the KARTE visual tracking module (io.karte.android.visualtracking),
 * which no registry serves. KARTE's build plugin puts a call to it at the start of each click,
 * touch and focus listener, handing it the listener's arguments; the module finds the action
 * from the stack and tracks it. No KARTE server is reachable here: it only logs what each
 * listener hands it.
 */
public final class VTHook {
    private VTHook() {
    }

    public static void hookDynamicInvoke(Object[] args) {
        Log.d("VTHook", Arrays.deepToString(args));
    }
}
