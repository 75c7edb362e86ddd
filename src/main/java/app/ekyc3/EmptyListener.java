/*
 * ScanMarker implementation that adds no members.
 */
package app.ekyc3;

public final class EmptyListener implements ScanMarker {
}
