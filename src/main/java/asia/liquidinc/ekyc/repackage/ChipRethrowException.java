/*
 * Checked exception that carries a passed-in exception as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipRethrowException extends Exception {
    public ChipRethrowException(Exception ex) {
        super(ex);
    }
}
