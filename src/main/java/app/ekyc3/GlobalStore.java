/*
 * Holds one process-wide ErrorMapper4 in a public static field with no initialiser.
 */
package app.ekyc3;

public abstract class GlobalStore {
    public static ErrorMapper4 instance;
}
