/*
 * Checked exception with the fixed message "no idDocumentType." and no other state.
 */
package asia.liquidinc.ekyc.repackage;

public final class NoIdDocumentTypeException extends Exception {
    public NoIdDocumentTypeException() {
        super("no idDocumentType.");
    }
}
