/*
 * Converts raw scan settings into wrapper objects held in final fields. Each of the three boxed
 * arguments is wrapped only when it is non-null, and a null argument leaves the matching field
 * null. The two primitive booleans are copied as they are.
 */
package app.ekyc3;

public final class ScanOptions2 {

    public final IntegerSet   indexList;
    public final IntWrapper maxWidth;
    public final boolean        enabled;
    public final CounterValue threshold;
    public final boolean        strict;
    public final BooleanFlag debugFlag;

    public ScanOptions2(
            int[]     indexes,
            Integer   maxWidth,
            boolean   enabled,
            Integer   threshold,
            boolean   strict,
            Boolean   debugFlag,
            int       flags) {
        this(indexes, maxWidth, enabled, threshold, strict, debugFlag);
    }

    public ScanOptions2(
            int[]     indexes,
            Integer   maxWidth,
            boolean   enabled,
            Integer   threshold,
            boolean   strict,
            Boolean   debugFlag) {

        // Unlike the boxed arguments, indexes is wrapped without a null check.
        this.indexList   = new IntegerSet(indexes);

        if (maxWidth != null) {
            this.maxWidth = new IntWrapper(maxWidth);
        } else {
            this.maxWidth = null;
        }

        this.enabled = enabled;

        if (threshold != null) {
            // Unboxes before wrapping, so a threshold of 5 becomes CounterValue(5).
            this.threshold = new CounterValue(threshold.intValue());
        } else {
            this.threshold = null;
        }

        this.strict = strict;

        if (debugFlag != null) {
            this.debugFlag = new BooleanFlag(debugFlag);
        } else {
            this.debugFlag = null;
        }
    }
}
