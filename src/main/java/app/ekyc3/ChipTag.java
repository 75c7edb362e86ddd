/*
 * Marker interface that declares no methods.
 */
package app.ekyc3;

public interface ChipTag {
}
