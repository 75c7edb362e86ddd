/*
 * Marker interface with no methods; implementers are identified by type alone.
 */
package app.ekyc3;

public interface ChipDataMarker2 {
}
