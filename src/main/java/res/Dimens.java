package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class Dimens {
    public static final int paddingBottom = R.dimen.ekyc_padding_bottom;
    public static final int paddingSide = R.dimen.ekyc_padding_side;
    public static final int paddingTop = R.dimen.ekyc_padding_top;
}
