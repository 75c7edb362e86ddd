/*
 * Immutable pairing of a chip status reporter with a reader marker, both fixed at construction.
 */
package app.ekyc3;

public final class ReaderSessionPair {

    public final ChipStatusReporter session;
    public final EmptyMarker3 reader;

    public ReaderSessionPair(ChipStatusReporter session, EmptyMarker3 reader) {
        this.session = session;
        this.reader = reader;
    }

}
