package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class FlashColors {
    public static final int flashBlack = R.array.ekyc_flash_black;
    public static final int flashCyan = R.array.ekyc_flash_cyan;
    public static final int flashDefault = R.array.ekyc_flash_default;
    public static final int flashRandom = R.array.ekyc_flash_random;
}
