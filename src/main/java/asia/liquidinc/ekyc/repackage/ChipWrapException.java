/*
 * Checked exception carrying another exception as its cause, with no added message.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipWrapException extends Exception {
    public ChipWrapException(Exception ex) {
        super(ex);
    }
}
