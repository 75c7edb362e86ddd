package app.ekyc3;

/**
 * Holds one process-wide ServiceClient in a static field. It is null until assigned.
 */
public abstract class ServiceClientHolder {

    public static ServiceClient instance = null;
}
