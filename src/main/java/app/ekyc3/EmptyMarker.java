/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package app.ekyc3;

public interface EmptyMarker {

}
