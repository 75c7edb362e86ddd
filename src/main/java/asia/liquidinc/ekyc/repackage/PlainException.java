/*
 * Checked exception with no message and no cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class PlainException extends Exception {
}
