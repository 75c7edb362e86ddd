/*
 * Wraps a single FlowController2 so it can be passed as one value.
 */
package app.ekyc3;

public final class ModelHolder {
    public final FlowController2 model;

    public ModelHolder(FlowController2 model) {
        this.model = model;
    }
}
