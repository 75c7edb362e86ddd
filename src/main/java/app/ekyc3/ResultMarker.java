/*
 * Marker interface that declares no methods, so implementing it adds a type and no behaviour.
 */
package app.ekyc3;

public interface ResultMarker {
}
