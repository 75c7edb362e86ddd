/*
 * Empty final class with no fields or methods.
 */
package app.ekyc3;

public final class Placeholder {
}
