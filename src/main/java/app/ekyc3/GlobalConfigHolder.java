/*
 * Holds one shared CaptureState in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class GlobalConfigHolder {
    public static CaptureState instance;
}
