package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class DimensIds {
    public static final int endInset = R.dimen.ekyc_end_inset;
    public static final int hintText = R.dimen.ekyc_hint_text;
    public static final int ngText = R.dimen.ekyc_ng_text;
    public static final int scanText = R.dimen.ekyc_scan_text;
}
