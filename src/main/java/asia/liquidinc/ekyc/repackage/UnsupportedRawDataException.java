/*
 * Checked exception with a fixed message reporting an unsupported raw data type.
 */
package asia.liquidinc.ekyc.repackage;

public final class UnsupportedRawDataException extends Exception {
    public UnsupportedRawDataException() {
        super("unsupported raw data type");
    }
}
