/*
 * Pairs a FlowController2 presenter with a CaptureCommand navigator. Both references are fixed at
 * construction.
 */
package app.ekyc3;

public final class ComponentBundle {

    public final FlowController2 presenter;
    public final CaptureCommand navigator;

    public ComponentBundle(FlowController2 presenter, CaptureCommand navigator) {
        this.presenter = presenter;
        this.navigator = navigator;
    }
}
