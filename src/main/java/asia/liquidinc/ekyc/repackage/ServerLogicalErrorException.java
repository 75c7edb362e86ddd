/*
 * Checked exception that always carries the same fixed message text.
 */
package asia.liquidinc.ekyc.repackage;

public final class ServerLogicalErrorException extends Exception {

    public ServerLogicalErrorException() {
        super("server logical error");
    }
}
