/*
 * Checked exception with no message or cause; its type alone signals the condition.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipDataException extends Exception {}
