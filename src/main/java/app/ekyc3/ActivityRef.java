package app.ekyc3;

/**
 * Marker for the activity that hosts the read-position screen; the presenter casts it back.
 */
public interface ActivityRef {
}
