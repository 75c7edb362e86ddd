/*
 * Abstract class with no members; it only serves as a common supertype.
 */
package app.ekyc3;

public abstract class UiBase {}
