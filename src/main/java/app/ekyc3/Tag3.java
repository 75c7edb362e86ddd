/*
 * Marker interface declaring no members, usable only as a type tag.
 */
package app.ekyc3;

public interface Tag3 {
}
