/*
 * Checked exception whose cause is a SecurityWrapException.
 */
package asia.liquidinc.ekyc.repackage;

public final class ValueWrapException extends Exception {
    public ValueWrapException(SecurityWrapException securityWrapException) {
        super(securityWrapException);
    }
}
