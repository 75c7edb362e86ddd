/*
 * Interface with no methods, usable only as a marker type.
 */
package app.ekyc3;

public interface EmptyMarker2 {}
