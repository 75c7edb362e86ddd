/*
 * A GuideFrame built from a rectangle, always passing 0 as its second argument.
 */
package app.ekyc3;

import android.graphics.RectF;

public final class RectGuideFrame extends GuideFrame {
    public RectGuideFrame(RectF rectF) {
        super(rectF, 0);
    }
}
