/*
 * Checked exception with a fixed message about a negative size.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipSizeException extends Exception {
    public ChipSizeException() {
        super("Size cannot be negative.");
    }
}
