package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class PageResources {
    public static final int passportDescription = R.string.ekyc_passport_description;
    public static final int passportHint = R.string.ekyc_passport_hint;
    public static final int passportIcon = R.drawable.ekyc_passport_icon;
    public static final int passportSecondDescription = R.string.ekyc_passport_second_description;
    public static final int passportSecondHint = R.string.ekyc_passport_second_hint;
    public static final int passportSecondIcon = R.drawable.ekyc_passport_second_icon;
    public static final int passportSecondTitle = R.string.ekyc_passport_second_title;
    public static final int passportTitle = R.string.ekyc_passport_title;
    public static final int generalCardGuidance = R.string.ekyc_guidance_general_card;
    public static final int generalBookPageGuidance = R.string.ekyc_guidance_general_book_page;
    public static final int generalBookThicknessGuidance = R.string.ekyc_guidance_general_book_thickness;
}
