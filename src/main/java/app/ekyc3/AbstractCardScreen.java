/*
 * Abstract base type with no fields, methods or behaviour of its own.
 */
package app.ekyc3;

public abstract class AbstractCardScreen {
}
