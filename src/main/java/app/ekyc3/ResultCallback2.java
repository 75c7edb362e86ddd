/*
 * Marker interface with no methods to implement.
 */
package app.ekyc3;

public interface ResultCallback2 {
}
