/*
 * Checked exception with no message or cause; only its type tells it apart.
 */
package asia.liquidinc.ekyc.repackage;

public final class BareException extends Exception {
}
