/*
 * Pairs each card-side display state with a drawable from DrawableIds and a View visibility
 * constant.
 */
package app.ekyc3;

import res.DrawableIds;


import android.view.View;

public enum ViewState {

    /**
     * Only the three SUCCESS states use View.VISIBLE; every other state, DIAGONAL_INIT included,
     * uses View.GONE.
     */
    FRONT_OFF(DrawableIds.frontOff, View.GONE),
    FRONT_ON(DrawableIds.frontOn, View.GONE),
    FRONT_SUCCESS(DrawableIds.frontSuccess, View.VISIBLE),

    DIAGONAL_INIT(DrawableIds.diagonalInit, View.GONE),
    DIAGONAL_OFF(DrawableIds.diagonalOff, View.GONE),
    DIAGONAL_ON(DrawableIds.diagonalOn, View.GONE),
    DIAGONAL_SUCCESS(DrawableIds.diagonalSuccess, View.VISIBLE),
    BACK_OFF(DrawableIds.backOff, View.GONE),
    BACK_ON(DrawableIds.backOn, View.GONE),
    BACK_SUCCESS(DrawableIds.backSuccess, View.VISIBLE);

    public final int drawableResId;
    public final int visibility;

    ViewState(int drawableResId, int visibility) {
        this.drawableResId = drawableResId;
        this.visibility = visibility;
    }
}
