/*
 * Mutable builder whose two frame rects and count are copied into a new RequestConfig on each
 * build.
 */
package app.ekyc3;

public final class RequestBuilder2 {
    public FrameRect first;
    public FrameRect second;
    public int count;

    public final RequestConfig build() {
        return new RequestConfig(first, second, count);
    }
}
