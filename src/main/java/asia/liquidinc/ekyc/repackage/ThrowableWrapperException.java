/*
 * Checked exception that wraps another throwable as its cause, taking its message from it.
 */
package asia.liquidinc.ekyc.repackage;

public final class ThrowableWrapperException extends Exception {

    public ThrowableWrapperException(Throwable cause) {
        super(cause);
    }
}
