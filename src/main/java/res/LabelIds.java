package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class LabelIds {
    public static final int blurred = R.string.ekyc_blurred;
    public static final int gone = R.string.ekyc_gone;
    public static final int hasLightings = R.string.ekyc_has_lightings;
    public static final int requestPositionAdjustment = R.string.ekyc_request_position_adjustment;
    public static final int tooDark = R.string.ekyc_too_dark;
}
