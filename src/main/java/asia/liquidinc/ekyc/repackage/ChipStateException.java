/*
 * Checked exception with no message or cause; only its type conveys the condition.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipStateException extends Exception {}
