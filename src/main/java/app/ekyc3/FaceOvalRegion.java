/*
 * Guide frame that draws the face oval drawable over the given outline rectangle.
 */
package app.ekyc3;

import res.DrawableIds;


import android.graphics.RectF;

public final class FaceOvalRegion extends GuideFrame {
    public FaceOvalRegion(RectF outlineRect) {
        super(3, outlineRect, DrawableIds.faceOvalFrame, 0);
    }
}
