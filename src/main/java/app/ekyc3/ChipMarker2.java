/*
 * Memberless interface that gives implementers a common type and no methods to write.
 */
package app.ekyc3;

public interface ChipMarker2 {
}
