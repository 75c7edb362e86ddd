/*
 * Declares an empty interface that adds no methods to implementers.
 */
package app.ekyc3;

public interface DocumentElement {
}
