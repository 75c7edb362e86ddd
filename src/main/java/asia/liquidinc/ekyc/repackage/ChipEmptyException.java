/*
 * Checked exception created with an empty message and no cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipEmptyException extends Exception {
    public ChipEmptyException() {
        super("");
    }
}
