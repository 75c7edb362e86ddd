package app.ekyc3;

public abstract class SessionHolder6 {
    /**
     * Shared mutable static. It is null until assigned and is not synchronized here.
     */
    public static SessionState current;
}
