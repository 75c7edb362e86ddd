/*
 * Pairs a FrameSource with an integer index, both fixed at construction.
 */
package app.ekyc3;

public final class IndexedFrameSource {
    public final FrameSource source;
    public final int index;

    public IndexedFrameSource(FrameSource source, KeyValuePair pair, int index) {
        this.source = source;
        this.index = index;
    }
}
