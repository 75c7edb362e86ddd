/*
 * Holds one mutable static step-state tracker shared by all callers; it is null until assigned.
 */
package app.ekyc3;

public abstract class SharedRegistry {

    public static StepStateTracker sharedInstance;
}
