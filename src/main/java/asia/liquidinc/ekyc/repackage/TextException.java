/*
 * Checked exception that holds only a message string.
 */
package asia.liquidinc.ekyc.repackage;

public final class TextException extends Exception {
    public TextException(String message) {
        super(message);
    }
}
