/*
 * Checked exception with no message or cause; callers distinguish it only by type.
 */
package asia.liquidinc.ekyc.repackage;

public final class ChipDeviceException extends Exception {}
