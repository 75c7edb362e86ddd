/*
 * Empty interface with no methods; implementing it adds only a type.
 */
package app.ekyc3;

public interface MarkerInterface {
}
