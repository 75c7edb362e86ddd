/*
 * An empty interface that declares no methods at all.
 */
package app.ekyc3;

public interface Marker2 {
}
