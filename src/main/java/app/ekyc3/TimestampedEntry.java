/*
 * Pairs a scheduler and a listener with a mutable lastTimestamp that starts at -1.
 */
package app.ekyc3;

public final class TimestampedEntry {
    public long lastTimestamp = -1;
    public final EmptyPlaceholder2 listener;
    public final LockHolder scheduler;

    public TimestampedEntry(LockHolder scheduler, EmptyPlaceholder2 listener ) {
        this.listener = listener;
        this.scheduler = scheduler;
    }
}
