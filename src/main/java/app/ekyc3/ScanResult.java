/*
 * Mutable holder for one scan's results: rotation state for the front and back, a message, a
 * thumbnail, and a crop and full bitmap for each side.
 */
package app.ekyc3;

import android.graphics.Bitmap;

public final class ScanResult {
    public ImageRotationState frontSide;
    public ImageRotationState backSide;
    public Bitmap thumbnail;
    public String message;
    public Bitmap frontCrop;
    public Bitmap backCrop;
    public Bitmap frontImage;
    public Bitmap backImage;
}
