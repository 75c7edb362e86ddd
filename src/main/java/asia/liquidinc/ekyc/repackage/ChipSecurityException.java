/*
 * Checked exception wrapping a GeneralSecurityException as its cause, keeping the failure's
 * details attached.
 */
package asia.liquidinc.ekyc.repackage;

import java.security.GeneralSecurityException;

public final class ChipSecurityException extends Exception {
    public ChipSecurityException(GeneralSecurityException ex) {
        super(ex);
    }
}
