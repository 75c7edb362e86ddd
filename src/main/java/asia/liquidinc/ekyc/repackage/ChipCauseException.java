/*
 * Checked exception that wraps another exception as its cause, taking its message from that cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipCauseException extends Exception {
    public ChipCauseException(Exception ex) {
        super(ex);
    }
}
