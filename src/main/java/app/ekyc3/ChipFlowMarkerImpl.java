/*
 * Empty ChipFlowMarker implementation with no fields or methods of its own.
 */
package app.ekyc3;

public final class ChipFlowMarkerImpl implements ChipFlowMarker {
}
