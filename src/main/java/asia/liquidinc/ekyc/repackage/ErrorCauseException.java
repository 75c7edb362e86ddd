/*
 * Checked exception built either from a text message or from a wrapped Exception cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class ErrorCauseException extends Exception {
    public ErrorCauseException(String message) {
        super(message);
    }

    public ErrorCauseException(Exception exception) {
        super(exception);
    }
}
