/*
 * Pairs a ChipStatusReporter with a TimestampedEntry, both final and set once in the constructor.
 */
package app.ekyc3;

public final class StoreLoggerPair {
    public final ChipStatusReporter store;
    public final TimestampedEntry logger;

    public StoreLoggerPair(ChipStatusReporter s, TimestampedEntry e) {
        this.store = s;
        this.logger = e;
    }
}
