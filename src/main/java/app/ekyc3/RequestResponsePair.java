/*
 * Immutable pair of an image set and its flow-state listener.
 */
package app.ekyc3;

public final class RequestResponsePair {
    public final ImageSet request;
    public final FlowStateListener response;

    public RequestResponsePair(ImageSet request, FlowStateListener response) {
        this.request = request;
        this.response = response;
    }
}
