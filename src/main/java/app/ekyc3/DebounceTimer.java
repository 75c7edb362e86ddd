/*
 * Records, per CapturePose, the elapsedRealtime at which a wait began. It later reports whether
 * more than 1000 ms have passed since then. start must run for a pose before hasElapsed is called,
 * and isNotStarted lets callers check that first.
 */
package app.ekyc3;

import android.os.SystemClock;

import java.util.HashMap;

public final class DebounceTimer {
    public final LockHolder config;
    public final EmptyPlaceholder2 clock;
    /**
     * Keyed by CapturePose; each value is an elapsedRealtime reading in milliseconds, boxed as
     * Long.
     */
    public final HashMap startTimes;

    public DebounceTimer(LockHolder lockHolder, EmptyPlaceholder2 emptyPlaceholder2) {
        this.startTimes = new HashMap();
        this.config = lockHolder;
        this.clock = emptyPlaceholder2;
    }

    /**
     * Throws IllegalStateException if start was never called for this pose. The comparison is
     * strict, so 1000 ms returns false and 1001 ms returns true.
     */
    public final boolean hasElapsed(CapturePose stage) {
        Long l = (Long) this.startTimes.get(stage);
        if (l != null) {
            this.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.config.getClass();
            if (elapsedRealtime - l.longValue() > 1000) {
                return true;
            }
            return false;
        }
        throw new IllegalStateException("no startTime");
    }

    /**
     * Calling this again for the same pose overwrites its start time, which restarts the wait.
     */
    public final void start(CapturePose stage) {
        this.clock.getClass();
        this.startTimes.put(stage, SystemClock.elapsedRealtime());
    }

    public final boolean isNotStarted(CapturePose stage) {
        return !this.startTimes.containsKey(stage);
    }
}
