/*
 * Holds a ChipSession and a ChipReader, both given at construction and both final.
 */
package app.ekyc3;

public final class ChipDataTransfer {

    public final ChipSession session;
    public final ChipReader reader;

    public ChipDataTransfer(ChipSession chipSession, ChipReader chipReader, int code, String message) {
        this.session = chipSession;
        this.reader = chipReader;
    }
}
