/*
 * Couples a ChipStatusReporter with a TimestampHolder so both travel as one value; neither is
 * checked for null.
 */
package app.ekyc3;

public final class ScreenResultPair {
    public final ChipStatusReporter first;
    public final TimestampHolder second;

    public ScreenResultPair(ChipStatusReporter statusReporter, TimestampHolder timestampHolder) {
        this.first = statusReporter;
        this.second = timestampHolder;
    }
}
