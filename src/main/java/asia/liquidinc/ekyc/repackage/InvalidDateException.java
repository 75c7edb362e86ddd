package asia.liquidinc.ekyc.repackage;

/**
 * Checked exception for a date read from the card that does not parse; the message names the
 * string.
 */
public final class InvalidDateException extends Exception {
    public InvalidDateException(String message) {
        super(message);
    }
}
