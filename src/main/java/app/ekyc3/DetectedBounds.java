package app.ekyc3;

import android.graphics.Rect;

/**
 * Immutable pair of a detected Rect and a validity flag; the Rect object itself stays mutable.
 */
public final class DetectedBounds {
    public final Rect    bounds;
    public final boolean valid;

    public DetectedBounds(Rect rect, boolean valid) {
        this.bounds = rect;
        this.valid = valid;
    }
}
