/*
 * Reports whether more than ten minutes have passed since a start time recorded for a verification
 * type, using Android's elapsed-realtime clock. Timestamps are held per key in the map. A key with
 * no recorded start raises ChipStateException.
 */
package app.ekyc3;

import android.os.SystemClock;

import asia.liquidinc.ekyc.repackage.ChipStateException;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class TimeoutTracker implements EmptyMarker3 {

    public final HashMap timestamps = new HashMap<>();
    public final EmptyPlaceholder2 clock;
    public final LockHolder config;

    public TimeoutTracker(LockHolder config,
                          EmptyPlaceholder2 clock) {
        this.clock = clock;
        this.config = config;
    }

    public boolean isExpired(VerificationType key) {
        try {
            Long start = (Long) timestamps.get(key);
            if (start == null) {
                throw new ChipStateException();
            }
            clock.getClass();
            // elapsedRealtime counts from boot and includes deep sleep, so changes to the wall
            // clock do not affect the result.
            long now = SystemClock.elapsedRealtime();
            config.getClass();
            // The limit is a fixed 600,000 ms; the config is only null-checked. For example, a
            // start of 1,000,000 and a now of 1,600,001 give a difference of 600,001, which is
            // expired, while a difference of exactly 600,000 is not.
            long limit = TimeUnit.MINUTES.toMillis(10);
            return now - start > limit;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
