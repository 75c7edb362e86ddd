/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipAbortException extends Exception {}
