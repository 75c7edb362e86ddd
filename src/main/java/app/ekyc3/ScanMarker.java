/*
 * Interface with no methods; it only names a type.
 */
package app.ekyc3;

public interface ScanMarker {
}
