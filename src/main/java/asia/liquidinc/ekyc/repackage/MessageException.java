/*
 * Checked exception that carries only a text message.
 */
package asia.liquidinc.ekyc.repackage;

public final class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
