/*
 * Holds drawable ids for the identity-verification screens as int constants copied from the R
 * class, with no state or behaviour.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class Drawables {
    /**
     * The back, front and diagonal state ids here equal the fields of the same names in
     * DrawableIds.
     */
    public static final int backOff = R.drawable.ekyc_back_off;
    public static final int backOn = R.drawable.ekyc_back_on;
    public static final int backSuccess = R.drawable.ekyc_back_success;
    /**
     * diagonal is its own resource, separate from the four diagonal state drawables below it.
     */
    public static final int diagonal = R.drawable.ekyc_diagonal;
    public static final int diagonalInit = R.drawable.ekyc_diagonal_init;
    public static final int diagonalOff = R.drawable.ekyc_diagonal_off;
    public static final int diagonalOn = R.drawable.ekyc_diagonal_on;
    public static final int diagonalSuccess = R.drawable.ekyc_diagonal_success;
    public static final int errorCategory = R.drawable.ekyc_error_category;
    public static final int frontOff = R.drawable.ekyc_front_off;
    public static final int frontOn = R.drawable.ekyc_front_on;
    public static final int frontSuccess = R.drawable.ekyc_front_success;
    /**
     * The guide-prefixed set mirrors the back, front and diagonal states but points at its own
     * ekyc_guide_ drawables, so it can't stand in for the plain ones.
     */
    public static final int guideBackOff = R.drawable.ekyc_guide_back_off;
    public static final int guideBackOn = R.drawable.ekyc_guide_back_on;
    public static final int guideBackSuccess = R.drawable.ekyc_guide_back_success;
    public static final int guideDiagonalInit = R.drawable.ekyc_guide_diagonal_init;
    public static final int guideDiagonalOff = R.drawable.ekyc_guide_diagonal_off;
    public static final int guideDiagonalOn = R.drawable.ekyc_guide_diagonal_on;
    public static final int guideDiagonalSuccess = R.drawable.ekyc_guide_diagonal_success;
    public static final int guideFrontOff = R.drawable.ekyc_guide_front_off;
    public static final int guideFrontOn = R.drawable.ekyc_guide_front_on;
    public static final int guideFrontSuccess = R.drawable.ekyc_guide_front_success;
    /**
     * These icon fields point at ekyc_icon_ resources rather than the *Icon drawables in
     * DrawableIds, so the two sets are not interchangeable.
     */
    public static final int iconDriverLicense = R.drawable.ekyc_icon_driver_license;
    public static final int iconMyNumberCard = R.drawable.ekyc_icon_my_number_card;
    public static final int iconPermanent = R.drawable.ekyc_icon_permanent;
    public static final int iconResidenceCard = R.drawable.ekyc_icon_residence_card;
    public static final int surface = R.drawable.ekyc_surface;
}
