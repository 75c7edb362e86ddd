/*
 * Lazily creates one shared TimeoutTracker and returns it typed as EmptyMarker3.
 */
package app.ekyc3;

public abstract class ChipServiceLocator {
    public static TimeoutTracker instance;

    public static EmptyMarker3 getInstance() {
        // Only the first call, or any call after instance is reset to null, builds a tracker from
        // a fresh LockHolder and EmptyPlaceholder2; every other call returns the stored one.
        if (instance == null) {
            EmptyPlaceholder2 measureable = new EmptyPlaceholder2();
            LockHolder captureSettings = new LockHolder();
            instance = new TimeoutTracker(captureSettings, measureable);
        }
        return instance;
    }
}
