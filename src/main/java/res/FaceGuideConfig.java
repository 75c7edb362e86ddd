/*
 * Holds drawable and color ids for the identity-verification screens as int constants copied from
 * the R class.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class FaceGuideConfig {
    /**
     * The three ICON_ ids are separate drawables from the front and diagonal state ids below,
     * which match those in DrawableIds.
     */
    public static final int ICON_OFF = R.drawable.ekyc_icon_off;
    public static final int ICON_OK = R.drawable.ekyc_icon_ok;
    public static final int ICON_ON = R.drawable.ekyc_icon_on;
    public static final int diagonalInit = R.drawable.ekyc_diagonal_init;
    public static final int diagonalOff = R.drawable.ekyc_diagonal_off;
    public static final int diagonalOn = R.drawable.ekyc_diagonal_on;
    public static final int diagonalSuccess = R.drawable.ekyc_diagonal_success;
    /**
     * firstCategory and laterCategory are two distinct drawables.
     */
    public static final int firstCategory = R.drawable.ekyc_first_category;
    /**
     * frameType, noOutline and standardOutline are color ids, not drawables.
     */
    public static final int frameType = R.color.ekyc_frame_type;
    public static final int frontOff = R.drawable.ekyc_front_off;
    public static final int frontOn = R.drawable.ekyc_front_on;
    public static final int frontSuccess = R.drawable.ekyc_front_success;
    public static final int laterCategory = R.drawable.ekyc_later_category;
    public static final int noOutline = R.color.ekyc_no_outline;
    public static final int standardOutline = R.color.ekyc_standard_outline;
}
