/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package app.ekyc3;

public abstract class ChipTaskBase {
}
