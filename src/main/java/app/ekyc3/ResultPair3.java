/*
 * Pairs a FrameHolder with a ChipVerifier, and the constructor takes the source before the result.
 */
package app.ekyc3;

public final class ResultPair3 {
    public final ChipVerifier result;
    public final FrameHolder source;

    public ResultPair3(FrameHolder source, ChipVerifier result ) {
        this.result = result;
        this.source = source;
    }
}
