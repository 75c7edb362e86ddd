/*
 * Checked exception that wraps a GeneralSecurityException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import java.security.GeneralSecurityException;

public final class SecurityWrapException extends Exception {
    public SecurityWrapException(GeneralSecurityException generalSecurityException) {
        super(generalSecurityException);
    }
}
