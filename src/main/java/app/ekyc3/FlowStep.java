package app.ekyc3;

public enum FlowStep {
    /**
     * Only the *_SUCCESS steps use 0 (View.VISIBLE); the rest use 8 (View.GONE). START reuses the
     * FRONT_OFF drawable.
     */
    START(res.Drawables.frontOff, 8),                     // 開始
    FRONT_OFF(res.Drawables.frontOff, 8),                 // 表面：オフ
    FRONT_ON(res.Drawables.frontOn, 8),                   // 撮影中：表面
    FRONT_SUCCESS(res.Drawables.frontSuccess, 0),         // 撮影完了：表面
    BACK_OFF(res.Drawables.backOff, 8),                   // 裏面：オフ
    BACK_ON(res.Drawables.backOn, 8),                     // 撮影中：裏面
    BACK_SUCCESS(res.Drawables.backSuccess, 0),           // 撮影完了：裏面
    DIAGONAL_INIT(res.Drawables.diagonalInit, 8),         // 傾け：初期
    DIAGONAL_OFF(res.Drawables.diagonalOff, 8),           // 傾け：オフ
    DIAGONAL_ON(res.Drawables.diagonalOn, 8),             // 撮影中：傾け
    DIAGONAL_SUCCESS(res.Drawables.diagonalSuccess, 0);   // 撮影完了：傾け

    public final int previewResId;
    public final int visibility;

    FlowStep(int previewResId, int visibility) {
        this.previewResId = previewResId;
        this.visibility = visibility;
    }
}
