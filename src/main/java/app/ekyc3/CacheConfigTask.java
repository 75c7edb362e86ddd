/*
 * A deferred callback that, when fired, replaces the owner's camera capture configuration with a
 * new CaptureConfig built from the width, height, quality and depth captured at construction.
 */
package app.ekyc3;

public final class CacheConfigTask implements VoidCallback {
    public final DocumentCaptureHandler owner;
    public final int width;
    public final int height;
    public final int quality;
    public final int depth;

    public CacheConfigTask(DocumentCaptureHandler owner, int width, int height, int quality, int depth) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.depth = depth;
    }

    @Override
    public final void onEvent() {
        owner.camera.config = new CaptureConfig(this.width, this.height, this.quality, this.depth);
    }
}
