/*
 * Immutable integer rectangle stored as an origin plus a size.
 */
package app.ekyc3;

import android.graphics.RectF;

public final class FrameRect {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public FrameRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final RectF toRectF() {
        // Converts to edge form. For example, left 10, top 20, width 30 and height 40 give
        // RectF(10, 20, 40, 60).
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public final String toString() {
        return "FrameRect{" +
            "left=" + left +
            ", top=" + top +
            ", width=" + width +
            ", height=" + height +
            '}';
    }
}
