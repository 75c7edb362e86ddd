package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class IntegerIds {
    public static final int progressMaxLevel = R.integer.ekyc_progress_max_level;
    public static final int progressStartLevel = R.integer.ekyc_progress_start_level;
}
