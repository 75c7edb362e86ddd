/*
 * Five mutable public fields: two long timestamps, an elapsed-time string, and two long counters,
 * all starting at zero or null.
 */
package app.ekyc3;

public final class ChipCounters {
    public long startTime = 0;
    public long endTime = 0;
    public String elapsed = null;
    public long retryCount = 0;
    public long updateCount = 0;
}
