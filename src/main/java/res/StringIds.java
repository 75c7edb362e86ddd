package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class StringIds {
    public static final int eraToggleWareki = R.string.ekyc_era_toggle_wareki;
    public static final int eraToggleWestern = R.string.ekyc_era_toggle_western;
    public static final int yearSuffix = R.string.ekyc_year_suffix;
}
