/*
 * Checked exception that carries an IOException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import java.io.IOException;

public final class IoFailureException extends Exception {
    public IoFailureException(IOException cause) {
        super(cause);
    }
}
