/*
 * A GuideFrame for the face, built on the given rectangle with the configured face frame type.
 */
package app.ekyc3;

import res.FaceGuideConfig;


import android.graphics.RectF;

public final class FaceFrameOverlay extends GuideFrame {
    public FaceFrameOverlay(RectF rectF) {
        super(2, rectF, FaceGuideConfig.frameType, 0);
    }
}
