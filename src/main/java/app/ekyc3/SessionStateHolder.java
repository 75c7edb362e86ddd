/*
 * Holds the current SessionState in a mutable static field.
 */
package app.ekyc3;

public abstract class SessionStateHolder {
    public static SessionState current;
}
