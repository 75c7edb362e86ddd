/*
 * Gives short field names to the ekyc colour resource ids.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class ColorIds {
    public static final int accent = R.color.ekyc_accent;
    public static final int defaultColor = R.color.ekyc_default_color;
    /**
     * height and width are colour resources, not dimensions.
     */
    public static final int height = R.color.ekyc_height;
    public static final int overlayBackground = R.color.ekyc_overlay_background;
    /**
     * Same id as overlayBackground under a second name. Both must stay equal.
     */
    public static final int overlay_background = R.color.ekyc_overlay_background;
    public static final int primary = R.color.ekyc_primary;
    public static final int secondary = R.color.ekyc_secondary;
    public static final int width = R.color.ekyc_width;
}
