/*
 * Checked exception that carries only a text message.
 */
package asia.liquidinc.ekyc.repackage;

public final class DetailTextException extends Exception {
    public DetailTextException(String message) {
        super(message);
    }
}
