/*
 * Pairs each face-guide capture step with a view id from FaceGuideConfig and a visibility value.
 * Only the two SUCCESS steps carry 0; every other step carries 8.
 */
package app.ekyc3;

import res.FaceGuideConfig;

public enum CaptureStepView {
    FRONT_OFF(FaceGuideConfig.frontOff, 8),
    FRONT_ON(FaceGuideConfig.frontOn, 8),
    FRONT_SUCCESS(FaceGuideConfig.frontSuccess, 0),
    DIAGONAL_INIT(FaceGuideConfig.diagonalInit, 8),
    DIAGONAL_OFF(FaceGuideConfig.diagonalOff, 8),
    DIAGONAL_ON(FaceGuideConfig.diagonalOn, 8),
    DIAGONAL_SUCCESS(FaceGuideConfig.diagonalSuccess, 0);

    public final int viewId;

    public final int visibility;

    CaptureStepView(int viewId, int visibility) {
        this.viewId = viewId;
        this.visibility = visibility;
    }
}
