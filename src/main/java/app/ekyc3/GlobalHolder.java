/*
 * Abstract holder of two static mutable dispatcher slots, null until assigned.
 */
package app.ekyc3;

public abstract class GlobalHolder {
    public static ThreadDispatcher pendingRequest;
    public static MainThreadDispatcher sessionConfig;
}
