/*
 * Holds one FlowController2 reference, fixed when the object is built.
 */
package app.ekyc3;

public final class StateHolder2 {
    public final FlowController2 state;

    public StateHolder2(FlowController2 flowController) {
        this.state = flowController;
    }
}
