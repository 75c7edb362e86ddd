/*
 * A callback that, when fired, loads the images of the ImageLoadRequest it was built with.
 */
package app.ekyc3;

public final class DismissCallback implements VoidCallback {
    public final ImageLoadRequest request;

    public DismissCallback(ImageLoadRequest imageLoadRequest) {
        this.request = imageLoadRequest;
    }

    @Override
    public final void onEvent() {
        ImageLoadRequest.loadImages(this.request);
    }
}
