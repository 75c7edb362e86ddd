/*
 * Immutable holder pairing scan options and a reserved source with an int code fixed at
 * construction.
 */
package app.ekyc3;

public final class ChipResultHolder {
    public final ScanOptions context;
    public final ReservedHolder source;
    public final int code;

    public ChipResultHolder(ScanOptions context, ReservedHolder source, int code) {
        this.context = context;
        this.source = source;
        this.code = code;
    }
}
