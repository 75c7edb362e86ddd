package app.ekyc3;

/**
 * One static ScanState (the analytics log queue and its sender) for the whole process, null until
 * assigned.
 */
public abstract class ScanStateHolder {
    public static ScanState state;
}
