package app.ekyc3;

/**
 * visibility holds View constants: 0 is VISIBLE and 8 is GONE. Only the *_SUCCESS states show the
 * view.
 */
public enum GuideImageState {

    FRONT_OFF(res.DrawableIds.frontOff, 8),

    FRONT_ON(res.DrawableIds.frontOn, 8),

    FRONT_SUCCESS(res.DrawableIds.frontSuccess, 0),

    BACK_OFF(res.DrawableIds.backOff, 8),

    BACK_ON(res.DrawableIds.backOn, 8),

    BACK_SUCCESS(res.DrawableIds.backSuccess, 0),

    DIAGONAL_INIT(res.DrawableIds.diagonalInit, 8),

    DIAGONAL_OFF(res.DrawableIds.diagonalOff, 8),

    DIAGONAL_ON(res.DrawableIds.diagonalOn, 8),

    DIAGONAL_SUCCESS(res.DrawableIds.diagonalSuccess, 0);

    public final int iconRes;
    public final int visibility;

    private GuideImageState(int iconRes, int visibility) {
        this.iconRes = iconRes;
        this.visibility = visibility;
    }
}
