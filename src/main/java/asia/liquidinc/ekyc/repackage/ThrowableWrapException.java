/*
 * Checked exception whose cause is the ErrorInfo passed in.
 */
package asia.liquidinc.ekyc.repackage;

public final class ThrowableWrapException extends Exception {
    public ThrowableWrapException(ErrorInfo errorInfo) {
        super(errorInfo);
    }
}
