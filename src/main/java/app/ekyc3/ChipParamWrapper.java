/*
 * Holds a single FlowController2, fixed when the wrapper is constructed.
 */
package app.ekyc3;

public final class ChipParamWrapper {
    public final FlowController2 paramSource;

    public ChipParamWrapper(FlowController2 flowController2) {
        this.paramSource = flowController2;
    }
}
