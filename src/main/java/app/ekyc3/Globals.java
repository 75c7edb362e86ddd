/*
 * Holds one process-wide ChipStatusReporter in a mutable static field.
 */
package app.ekyc3;

public abstract class Globals {
    public static ChipStatusReporter state;
}
