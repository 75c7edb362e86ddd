/*
 * Immutable pair: an EmptyMarker3 stored as response and a FlowController2 stored as error.
 */
package app.ekyc3;

public final class ResultPair {
    public final EmptyMarker3 response;
    public final FlowController2 error;

    public ResultPair(EmptyMarker3 response, FlowController2 error) {
        this.response = response;
        this.error = error;
    }
}
