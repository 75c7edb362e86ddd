package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class LayoutDimens {
    public static final int footerHeight = R.dimen.ekyc_footer_height;
    public static final int headerHeight = R.dimen.ekyc_header_height;
}
