/*
 * Marker interface with no methods; implementing types gain only the type.
 */
package app.ekyc3;

public interface Marker8 {
}
