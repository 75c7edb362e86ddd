package app.ekyc3;

/**
 * Static, mutable slot for one shared TimestampedEntry, null until set.
 */
public abstract class ServiceHolder {
    public static TimestampedEntry instance;
}
