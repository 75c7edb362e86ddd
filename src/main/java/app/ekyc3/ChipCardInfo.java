/*
 * Immutable pair holding a ChipStatusReporter and a TimestampedEntry, both set once in the
 * constructor.
 */
package app.ekyc3;

public final class ChipCardInfo {

    public final ChipStatusReporter cardInfo;
    public final TimestampedEntry chipReader;

    public ChipCardInfo(ChipStatusReporter chipStatusReporter, TimestampedEntry timestampedEntry) {
        this.cardInfo = chipStatusReporter;
        this.chipReader = timestampedEntry;
    }
}
