/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.ekyc3;

public interface Tag2 {
}
