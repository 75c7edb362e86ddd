/*
 * Abstract class with no members, usable only as a base type.
 */
package app.ekyc3;

public abstract class EmptyBase {}
