/*
 * Checked exception that carries any Exception as its cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class WrappedException2 extends Exception {
    public WrappedException2(Exception exc) {
        super(exc);
    }
}
