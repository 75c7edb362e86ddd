/*
 * Callback that, on each event, starts image loading for the loader held by its owning identify
 * callback.
 */
package app.ekyc3;

public final class ChipCancelAction implements VoidCallback {

    public final ChipIdentifyCallback owner;

    public ChipCancelAction(ChipIdentifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        ImageLoadRequest.loadImages(this.owner.loader);
    }
}
