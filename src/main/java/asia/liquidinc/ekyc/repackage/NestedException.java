/*
 * Checked exception that wraps another Exception as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class NestedException extends Exception {
    public NestedException(Exception exception) {
        super(exception);
    }
}
