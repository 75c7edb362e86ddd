/*
 * Capture flow steps, each with a preview drawable and a visibility value. The three success steps
 * use 0 and all others use 8, which match Android's View.VISIBLE and View.GONE.
 */
package app.ekyc3;

import res.Drawables;

public enum FlowStep {
    /**
     * START has the same drawable and visibility as FRONT_OFF, so the two display identically.
     */
    START(Drawables.frontOff, 8),                     // 開始
    FRONT_OFF(Drawables.frontOff, 8),                 // 表面：オフ
    FRONT_ON(Drawables.frontOn, 8),                   // 撮影中：表面
    FRONT_SUCCESS(Drawables.frontSuccess, 0),         // 撮影完了：表面
    BACK_OFF(Drawables.backOff, 8),                   // 裏面：オフ
    BACK_ON(Drawables.backOn, 8),                     // 撮影中：裏面
    BACK_SUCCESS(Drawables.backSuccess, 0),           // 撮影完了：裏面
    DIAGONAL_INIT(Drawables.diagonalInit, 8),         // 傾け：初期
    DIAGONAL_OFF(Drawables.diagonalOff, 8),           // 傾け：オフ
    DIAGONAL_ON(Drawables.diagonalOn, 8),             // 撮影中：傾け
    DIAGONAL_SUCCESS(Drawables.diagonalSuccess, 0);   // 撮影完了：傾け

    public final int previewResId;
    public final int visibility;

    FlowStep(int previewResId, int visibility) {
        this.previewResId = previewResId;
        this.visibility = visibility;
    }
}
