/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package app.ekyc3;

public interface Hook {
}
