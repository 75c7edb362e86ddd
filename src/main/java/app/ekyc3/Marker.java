/*
 * Empty marker interface; implementing types gain no methods from it.
 */
package app.ekyc3;

public interface Marker {}
