package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class ProgressLevels {
    public static final int MAX_LEVEL = R.integer.ekyc_max_level;
}
