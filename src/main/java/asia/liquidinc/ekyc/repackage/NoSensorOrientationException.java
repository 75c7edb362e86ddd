/*
 * Checked exception with the fixed message "no sensor orientation."
 */
package asia.liquidinc.ekyc.repackage;

public final class NoSensorOrientationException extends Exception {
    public NoSensorOrientationException() {
        super("no sensor orientation.");
    }
}
