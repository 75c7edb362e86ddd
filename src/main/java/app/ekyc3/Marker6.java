/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package app.ekyc3;

public interface Marker6 {}
