/*
 * Judges how well a detected rectangle fits a frame. updateBounds must run first to store the
 * frame, ask the subclass for a safe rectangle and derive four size limits. classifyFit then
 * returns a fit code for a rectangle. Before any update all limits are zero, so a rectangle with
 * positive size scores 5.
 */
package app.ekyc3;

import android.graphics.Rect;
import android.util.Size;

public abstract class FrameSizeSelector {

    public static final Size EMPTY_SIZE = new Size(0, 0);

    public final Rect frameRect = new Rect();
    public final Rect safeRect = new Rect();

    public Size minSize;
    public Size mediumSize;
    public Size targetSize;
    public Size maxSize;

    public FrameSizeSelector() {
        minSize = mediumSize = targetSize = maxSize = EMPTY_SIZE;
    }

    /**
     * Checks run from the largest limit down: beyond the maximum gives 5, beyond the target gives
     * 4, below the minimum in either dimension gives 3, and below the medium size gives 2. A
     * rectangle within limits gives 1 inside the safe rectangle and 6 outside it. For a 1000x600
     * frame, a 550x400 rectangle fails the 600-wide medium check and gives 2.
     */
    public final int classifyFit(Rect rect) {
        int box;
        if (maxSize.getWidth() >= rect.width() && maxSize.getHeight() >= rect.height()) {
            if (targetSize.getWidth() >= rect.width() && targetSize.getHeight() >= rect.height()) {
                if (minSize.getWidth() <= rect.width() && minSize.getHeight() <= rect.height()) {
                    if (mediumSize.getWidth() <= rect.width() && mediumSize.getHeight() <= rect.height()) {
                        box = 0;
                    } else {
                        box = 2;
                    }
                } else {
                    box = 3;
                }
            } else {
                box = 4;
            }
        } else {
            box = 5;
        }
        return box == 0
                ? safeRect.contains(rect) ? 1 : 6
                : box;
    }

    /**
     * Limits are the frame scaled by 0.5, 0.6, 1.0 and 1.3 and rounded, so a 1000x600 frame gives
     * 500x300, 600x360, 1000x600 and 1300x780.
     */
    public final void updateBounds(Rect bounds) {
        frameRect.set(bounds);
        safeRect.set(computeSafeRect(frameRect));
        Size size = new Size(frameRect.width(), frameRect.height());
        minSize = new Size(
                Math.round(size.getWidth() * 0.5f),
                Math.round(size.getHeight() * 0.5f));
        mediumSize = new Size(
                Math.round(size.getWidth() * 0.6f),
                Math.round(size.getHeight() * 0.6f));
        targetSize = new Size(
                Math.round(size.getWidth() * 1.f),
                Math.round(size.getHeight() * 1.f));
        maxSize = new Size(
                Math.round(size.getWidth() * 1.3f),
                Math.round(size.getHeight() * 1.3f));
    }

    public abstract Rect computeSafeRect(Rect rect);
}
