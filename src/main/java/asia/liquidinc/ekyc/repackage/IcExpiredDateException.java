package asia.liquidinc.ekyc.repackage;

/**
 * The server's answer (status 499) that the IC chip's card has passed its expiry date.
 */
public final class IcExpiredDateException extends Exception {
    public IcExpiredDateException() {
        super();
    }
}
