package app.ekyc3;

/**
 * Marker of the scan collaborators group (ScanDependencies).
 */
public interface ScanContract {
}
