/*
 * Marker interface with no methods; it declares nothing to implement.
 */
package app.ekyc3;

public interface FlowMarker3 {
}
