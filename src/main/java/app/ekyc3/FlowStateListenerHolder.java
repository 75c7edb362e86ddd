/*
 * Holds one static FlowStateListener shared process-wide, null until assigned.
 */
package app.ekyc3;

public abstract class FlowStateListenerHolder {

    public static FlowStateListener sharedConfig;

}
