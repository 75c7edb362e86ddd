/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.ekyc3;

public abstract class BaseState {
}
