/*
 * Lazily creates one shared DebounceTimer on the first request and returns that same instance
 * afterwards.
 */
package app.ekyc3;

public abstract class DebounceTimerHolder {
    public static DebounceTimer instance;

    public static DebounceTimer getInstance() {
        if (instance == null) {
            instance = new DebounceTimer(new LockHolder(), new EmptyPlaceholder2());
        }
        return instance;
    }
}
