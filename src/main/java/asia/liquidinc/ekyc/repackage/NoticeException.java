/*
 * Checked exception holding just a message string, with no cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class NoticeException extends Exception {
    public NoticeException(String message) {
        super(message);
    }
}
