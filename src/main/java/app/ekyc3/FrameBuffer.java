package app.ekyc3;

/**
 * The latest camera frame (NV21 bytes, size and sensor rotation). onFrame keeps the caller's
 * array, not a copy; readers copy it while holding this object's lock.
 */
public final class FrameBuffer {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;

    public final synchronized void onFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
