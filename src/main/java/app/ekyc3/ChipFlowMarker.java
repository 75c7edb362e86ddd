/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package app.ekyc3;

public interface ChipFlowMarker {
}
