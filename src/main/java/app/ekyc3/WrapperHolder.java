/*
 * Holds one FlowStateListener reference, fixed at construction.
 */
package app.ekyc3;

public final class WrapperHolder {
    public final FlowStateListener wrapper;

    public WrapperHolder(FlowStateListener wrapper ) {
        this.wrapper = wrapper;
    }
}
