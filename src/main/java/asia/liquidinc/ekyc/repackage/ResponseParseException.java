package asia.liquidinc.ekyc.repackage;

/**
 * Checked exception for a response body that cannot be read; holds only the message.
 */
public final class ResponseParseException extends Exception {
    public ResponseParseException(String message) {
        super(message);
    }
}
