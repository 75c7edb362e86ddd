/*
 * Base guide frame holding a type, bounds and index. Every constructor ends in the three-argument
 * one, and the bounds-only form supplies type 1 and index 0.
 */
package app.ekyc3;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public abstract class GuideFrame {
    public final int type;
    public final RectF bounds;
    public final int index;

    // The last argument is not used.
    public GuideFrame(int type, @NonNull RectF bounds, int index, int extra) {
        this(type, bounds, index);
    }

    // The last argument is not used.
    public GuideFrame(@NonNull RectF bounds, int extra) {
        this(bounds);
    }

    public GuideFrame(@NonNull RectF bounds) {
        this(1, bounds, 0);
    }

    public GuideFrame(int type, @NonNull RectF bounds, int index) {
        this.type = type;
        this.bounds = bounds;
        this.index = index;
    }
}
