/*
 * Checked exception whose only content is the exception passed in as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class WrappedCheckedException extends Exception {
    public WrappedCheckedException(Exception cause) {
        super(cause);
    }
}
