package app.ekyc3;

/**
 * Holds one process-wide ScanSession2 in a static field. It is null until assigned.
 */
public abstract class ServiceHolder3 {

    public static ScanSession2 service = null;
}
