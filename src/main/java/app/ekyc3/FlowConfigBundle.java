/*
 * Groups a BitmapTransformer, a Repository and a ChipStatusReporter as final references that the
 * constructor sets once.
 */
package app.ekyc3;

public final class FlowConfigBundle {
    public final BitmapTransformer settings;
    public final Repository client;
    public final ChipStatusReporter store;

    public FlowConfigBundle(BitmapTransformer s, Repository c, ChipStatusReporter s2) {
        this.settings = s;
        this.client = c;
        this.store = s2;
    }
}
