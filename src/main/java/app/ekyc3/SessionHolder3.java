package app.ekyc3;

/**
 * Holds one process-wide SessionComponent in a static field. It is null until assigned.
 */
public abstract class SessionHolder3 {

    public static SessionComponent current = null;
}
