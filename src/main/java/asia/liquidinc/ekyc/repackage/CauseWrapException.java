/*
 * Checked exception whose only content is the CryptoWrapException passed in as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class CauseWrapException extends Exception {
    public CauseWrapException(CryptoWrapException cryptoWrapException) {
        super(cryptoWrapException);
    }
}
