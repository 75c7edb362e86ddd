package app.ekyc3;

/**
 * Marker interface that declares no methods.
 */
public interface ScanTag {
}
