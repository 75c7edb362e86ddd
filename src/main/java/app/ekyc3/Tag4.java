/*
 * Marker interface with no members, used only to type its implementers.
 */
package app.ekyc3;

public interface Tag4 {}
