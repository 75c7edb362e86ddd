package asia.liquidinc.ekyc.repackage;

/**
 * Checked exception for a response field that is missing or malformed; holds only the message.
 */
public final class ErrorMessage extends Exception {
    public ErrorMessage(String message) {
        super(message);
    }
}
