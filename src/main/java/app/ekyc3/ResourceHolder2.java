/*
 * Immutable holder for a single FlowStateListener reference.
 */
package app.ekyc3;

public final class ResourceHolder2 {
    public final FlowStateListener resource;

    public ResourceHolder2(FlowStateListener flowStateListener) {
        this.resource = flowStateListener;
    }
}
