/*
 * When run, stores index as the threshold in the session image source's config, replacing any
 * earlier value.
 */
package app.ekyc3;

public final class IndexUpdateTask implements VoidCallback {
    public final ChipScanController owner;
    public final int index;

    public IndexUpdateTask(ChipScanController owner, int index ) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onEvent() {
        owner.session.imageSource.sessionConfig.threshold = index;
    }
}
