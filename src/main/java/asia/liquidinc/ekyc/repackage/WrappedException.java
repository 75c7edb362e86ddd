/*
 * Checked exception that wraps any Exception as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class WrappedException extends Exception {
    public WrappedException(Exception exception) {
        super(exception);
    }
}
