/*
 * Holds one process-wide StatusReporter in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class ChipSettingsHolder {
    public static StatusReporter settings;
}
