/*
 * An empty abstract base type with no fields or methods to implement.
 */
package app.ekyc3;

public abstract class BaseMarker {
}
