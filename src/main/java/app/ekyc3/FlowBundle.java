/*
 * Groups an ErrorMapper5, a ConfigSource and a LabelPairHolder as three final references set once
 * in the constructor.
 */
package app.ekyc3;

public final class FlowBundle {
    public final ErrorMapper5 bridge;
    public final ConfigSource tracker;
    public final LabelPairHolder flow;

    public FlowBundle(ErrorMapper5 h, ConfigSource f, LabelPairHolder h2) {
        this.bridge = h;
        this.tracker = f;
        this.flow = h2;
    }
}
