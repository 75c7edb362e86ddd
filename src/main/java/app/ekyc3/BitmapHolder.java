/*
 * Mutable single-slot holder for one Bitmap, which starts out null.
 */
package app.ekyc3;

import android.graphics.Bitmap;

public final class BitmapHolder 
{
    public Bitmap bitmap;
}
