/*
 * Empty marker interface with no methods.
 */
package app.ekyc3;

public interface Marker7 {
}
