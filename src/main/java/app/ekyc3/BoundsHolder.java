/*
 * Holds one final Rect; either constructor leaves it with all four edges at zero.
 */
package app.ekyc3;

import android.graphics.Rect;

public final class BoundsHolder {
    public final Rect bounds;

    public BoundsHolder() {
        new Rect();
        this.bounds = new Rect();
    }

    public BoundsHolder(int unused) {
        new Rect(0, 0, 0, 0);
        this.bounds = new Rect(0, 0, 0, 0);
    }
}
