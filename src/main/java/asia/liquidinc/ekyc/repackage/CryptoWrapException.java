/*
 * Checked exception that carries a GeneralSecurityException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import java.security.GeneralSecurityException;

public final class CryptoWrapException extends Exception {
    public CryptoWrapException(GeneralSecurityException generalSecurityException) {
        super(generalSecurityException);
    }
}
