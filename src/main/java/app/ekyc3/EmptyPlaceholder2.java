/*
 * Stateless class with no fields and only a no-argument constructor.
 */
package app.ekyc3;

public final class EmptyPlaceholder2 {

    public EmptyPlaceholder2() {}
}
