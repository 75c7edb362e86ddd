/*
 * Checked exception carrying either a plain text message or another Exception as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class ErrorTextException extends Exception {
    public ErrorTextException(String message) {
        super(message);
    }

    public ErrorTextException(Exception exception) {
        super(exception);
    }
}
