/*
 * Checked exception built from either a cause exception or a plain message text.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipMessageException2 extends Exception {
    public ChipMessageException2(Exception ex) {
        super(ex);
    }
    public ChipMessageException2(String text) {
        super(text);
    }
}
