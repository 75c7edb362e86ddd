/*
 * Supplies a Bitmap to callers through its single getBitmap method.
 */
package app.callback;

import android.graphics.Bitmap;

public interface BitmapProvider {
    public Bitmap getBitmap();
}
