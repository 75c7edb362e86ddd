/*
 * Declares no methods and only marks the types that implement it.
 */
package app.ekyc3;

public interface EmptyMarker3 {
}
