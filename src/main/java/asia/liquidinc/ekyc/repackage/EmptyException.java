/*
 * Checked exception with neither message nor cause.
 */
package asia.liquidinc.ekyc.repackage;

public final class EmptyException extends Exception {
}
