/*
 * A mutable pair of a frame and an int index, both set directly by callers.
 */
package app.ekyc3;

public final class FrameHolder {
    public BaseRequest frame;
    public int index;
}
