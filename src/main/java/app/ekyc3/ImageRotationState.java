/*
 * Keeps a bitmap and a rotation in degrees, and lazily computes the axis-aligned bounds of the
 * rotated bitmap. setBitmap marks the bounds dirty only when width, height or rotation change.
 * updateBounds recomputes them only while dirty, so callers should call it before reading bounds.
 */
package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class ImageRotationState {
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();
    public Bitmap bitmap;
    public int rotation;
    public boolean dirty;

    public final void updateBounds() {
        if (this.dirty) {
            this.dirty = false;
            int i = 0;
            int width = this.bitmap != null ? this.bitmap.getWidth() : 0;
            if (this.bitmap != null) {
                i = this.bitmap.getHeight();
            }
            this.bounds.set(0.0f, 0.0f, (float) width, (float) i);
            // The rotation is about the origin, so a 400x300 bitmap at 90 degrees maps to bounds
            // (-300, 0, 0, 400), which is 300 wide and 400 tall. A null bitmap gives an empty 0x0
            // rect.
            this.matrix.setRotate((float) this.rotation);
            this.matrix.mapRect(this.bounds);
        }
    }

    public final void setBitmap(Bitmap bitmap, int rotation) {
        boolean changed;
        int oldWidth = this.bitmap == null ? 0 : this.bitmap.getWidth();
        int oldHeight = this.bitmap == null ? 0 : this.bitmap.getHeight();
        int oldRotation = this.rotation;
        int newWidth = bitmap == null ? 0 : bitmap.getWidth();
        int newHeight = bitmap == null ? 0 : bitmap.getHeight();
        // Only the dimensions are compared, so swapping in a different bitmap of the same size and
        // rotation does not mark the bounds dirty.
        if (oldWidth == newWidth && oldHeight == newHeight && oldRotation == rotation) {
            changed = false;
        } else {
            changed = true;
        }
        this.bitmap = bitmap;
        this.rotation = rotation;
        // The flag is ORed so that an unchanged call does not clear a recompute still pending from
        // an earlier change.
        this.dirty = this.dirty || changed;
    }
}
