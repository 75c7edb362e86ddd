/*
 * Enum pairing each card-guide step with a drawable resource and a View visibility constant,
 * covering front, back and diagonal captures.
 */
package app.ekyc3;

import res.Drawables;


import android.view.View;

public enum CardGuideState 
{
    /**
     * START reuses the front-off drawable, so it looks the same as FRONT_OFF.
     */
    START(Drawables.guideFrontOff, View.GONE),
    FRONT_OFF(Drawables.guideFrontOff, View.GONE),
    FRONT_ON(Drawables.guideFrontOn, View.GONE),
    /**
     * Only the three SUCCESS states use View.VISIBLE; every other state uses GONE.
     */
    FRONT_SUCCESS(Drawables.guideFrontSuccess, View.VISIBLE),
    BACK_OFF(Drawables.guideBackOff, View.GONE),
    BACK_ON(Drawables.guideBackOn, View.GONE),
    BACK_SUCCESS(Drawables.guideBackSuccess, View.VISIBLE),
    DIAGONAL_INIT(Drawables.guideDiagonalInit, View.GONE),
    DIAGONAL_OFF(Drawables.guideDiagonalOff, View.GONE),
    DIAGONAL_ON(Drawables.guideDiagonalOn, View.GONE),
    DIAGONAL_SUCCESS(Drawables.guideDiagonalSuccess, View.VISIBLE);

    public final int imageRes;
    public final int visibility;

    CardGuideState(int imageRes, int visibility) {
        this.imageRes = imageRes;
        this.visibility = visibility;
    }
}
