/*
 * Empty abstract base type with no fields or methods of its own.
 */
package app.ekyc3;

public abstract class ChipBaseState {
}
