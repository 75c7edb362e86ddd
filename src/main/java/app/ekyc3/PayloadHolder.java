/*
 * Immutable holder for one FlowController2 reference.
 */
package app.ekyc3;

public final class PayloadHolder {
    public final FlowController2 payload;

    public PayloadHolder(FlowController2 payload) {
        this.payload = payload;
    }
}
