/*
 * Creates one shared ChipCaptureTracker on the first getInstance call and returns that same object
 * on every later call.
 */
package app.ekyc3;

public abstract class InstanceHolder {
    public static ChipCaptureTracker instance;

    public static ChipCaptureTracker getInstance() {
        if (instance == null) {
            instance = new ChipCaptureTracker();
        }
        return instance;
    }
}
