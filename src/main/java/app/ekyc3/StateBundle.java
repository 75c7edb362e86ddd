/*
 * Pairs a FrameHolder with a ChipVerifier, both final and set together.
 */
package app.ekyc3;

public final class StateBundle {
    public final FrameHolder store;
    public final ChipVerifier source;

    public StateBundle(FrameHolder store, ChipVerifier source) {
        this.store = store;
        this.source = source;
    }
}
