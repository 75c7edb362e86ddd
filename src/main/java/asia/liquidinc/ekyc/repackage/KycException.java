package asia.liquidinc.ekyc.repackage;

/**
 * A failure of the card read itself; ErrorCodeMapper reports it as result code 60.
 */
public final class KycException extends Exception {
}
