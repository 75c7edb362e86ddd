/*
 * Pairs each front, back and diagonal guide image state with a drawable resource and a view
 * visibility.
 */
package app.ekyc3;

import res.DrawableIds;

public enum GuideImageState {

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE, so only the three SUCCESS states carry
     * VISIBLE.
     */
    FRONT_OFF(DrawableIds.frontOff, 8),

    FRONT_ON(DrawableIds.frontOn, 8),

    FRONT_SUCCESS(DrawableIds.frontSuccess, 0),

    BACK_OFF(DrawableIds.backOff, 8),

    BACK_ON(DrawableIds.backOn, 8),

    BACK_SUCCESS(DrawableIds.backSuccess, 0),

    DIAGONAL_INIT(DrawableIds.diagonalInit, 8),

    DIAGONAL_OFF(DrawableIds.diagonalOff, 8),

    DIAGONAL_ON(DrawableIds.diagonalOn, 8),

    DIAGONAL_SUCCESS(DrawableIds.diagonalSuccess, 0);

    public final int iconRes;
    public final int visibility;

    private GuideImageState(int iconRes, int visibility) {
        this.iconRes = iconRes;
        this.visibility = visibility;
    }
}
