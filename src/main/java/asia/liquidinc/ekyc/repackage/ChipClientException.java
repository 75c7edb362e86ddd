/*
 * Checked exception built either around a GeneralSecurityException cause or with a fixed message
 * text.
 */
package asia.liquidinc.ekyc.repackage;

import java.security.GeneralSecurityException;

public final class ChipClientException extends Exception {
    public ChipClientException(GeneralSecurityException ex) {
        super(ex);
    }
    public ChipClientException() {
        super("Do not call client create");
    }
}
