/*
 * Mutable detection result that starts with zero faces, a confidence of 0.0 and no rectangle.
 */
package app.ekyc3;

import android.graphics.RectF;

public final class FaceDetectResult {
    public int faceCount = 0;
    public Float confidence = 0.0f;
    public RectF faceRect = null;
}
