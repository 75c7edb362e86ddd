/*
 * Holds one shared RetryCounter in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class RetryCounterHolder {
    public static RetryCounter instance;
}
