package app.ekyc3;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Each instance gets its own Matrix, RectF and BoundsHolder; the fields are final but the objects
 * stay mutable.
 */
public final class CropState extends Object {
    public final    Matrix         matrix    = new Matrix();
    public final    RectF          rect      = new RectF();
    public final    BoundsHolder cropState = new BoundsHolder();
}
