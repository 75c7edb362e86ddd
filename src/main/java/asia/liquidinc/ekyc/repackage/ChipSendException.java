package asia.liquidinc.ekyc.repackage;

/**
 * Sending the chip data failed: either a message (an unexpected answer or an unsupported type) or
 * the exception that stopped the request as its cause.
 */
public final class ChipSendException extends Exception {
    public ChipSendException(String message) {
        super(message);
    }

    public ChipSendException(Throwable cause) {
        super(cause);
    }
}
