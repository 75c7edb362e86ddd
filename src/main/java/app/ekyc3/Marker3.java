/*
 * An empty interface; implementing it adds no methods or behaviour.
 */
package app.ekyc3;

public interface Marker3 {
}
